package com.alsavo.commons.v3.config;

import java.io.Serializable;
import java.util.List;

/**
 * The module an aggregation refers to (__collection_refer__): its view and the menus taken from
 * it.
 */
public class DDCollectionReferConfig implements Serializable {

	public String view_id;
	public List<String> menu_ids;
}

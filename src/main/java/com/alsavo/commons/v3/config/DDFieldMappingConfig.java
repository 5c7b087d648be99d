package com.alsavo.commons.v3.config;

import java.io.Serializable;

/**
 * One entry of a view's key mapping: the content key or template that fills a field.
 */
public class DDFieldMappingConfig implements Serializable {

	public String key;
	public String tpl;
	public String dataType;
}

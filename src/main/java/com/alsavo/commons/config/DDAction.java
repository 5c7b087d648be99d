/*
 * Holds a style string, a uri and a list of DDListConfig entries in popItems.
 */
package com.alsavo.commons.config;

import java.util.List;

/*
 * 活动属性配置,activity config
 */
public class DDAction extends DDAttributeV2 {

	public String style;
	public String uri;
	public List<DDListConfig> popItems;
}

package com.alsavo.commons.v3.config;

import java.io.Serializable;

/**
 * The data a view shows (__binding__ of a view's meta): a content key or a template of
 * {{keys}}, its data type and default value.
 */
public class DDBindingConfig implements Serializable {

	public String key;
	public String name;
	public String tpl;
	public String dataType;
	public String defaultValue;
}

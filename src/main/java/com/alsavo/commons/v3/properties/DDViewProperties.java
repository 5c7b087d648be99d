package com.alsavo.commons.v3.properties;

import java.io.Serializable;

/**
 * What the framework knows about one view type (the "view" name of a view config): the DDView
 * class that shows it, the DDViewConfig class its JSON binds to, the parser class of list items and
 * its kind (e.g. "component_item").
 */
public class DDViewProperties implements Serializable {

	public String view;
	public String viewClass;
	public String configClass;
	public String parseClass;
	public String viewType;
}

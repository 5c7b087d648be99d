package com.alsavo.dduri.config;

import java.io.Serializable;
import java.util.List;

/**
 * One node of a context config: the uri path after the context host, and either the ui class to
 * start or the context method (action) to call, with the filters that run first.
 */
public class DDUriContent implements Serializable {

	public String path;
	public String ui;
	public String action;
	public List<String> filters;

	public String getPath() {
		return path;
	}

	public String getUi() {
		return ui;
	}

	public String getActionName() {
		return action;
	}

	public List<String> getFilters() {
		return filters;
	}
}

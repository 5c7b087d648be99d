package com.alsavo.commons.v2.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Request parameters handed to a detail container through its arguments.
 */
public class DDParams implements Serializable {

	private Map<String, String> params;

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}

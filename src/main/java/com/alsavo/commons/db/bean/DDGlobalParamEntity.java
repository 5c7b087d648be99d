package com.alsavo.commons.db.bean;

/**
 * Stored value of a global variable, by its key.
 */
public class DDGlobalParamEntity {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

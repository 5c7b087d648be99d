package com.alsavo.manager.orders.bean;

import java.io.Serializable;

/**
 * A delivery company: its tag (the key the server sends as delivery_type) and its shown name.
 */
public class ExpressBean implements Serializable {
	// 无需物流时提交的发货方式
	private static final String NONE_TAG = "none";

	private String tag;
	private String name;

	public ExpressBean(String tag, String name) {
		this.tag = tag;
		this.name = name;
	}

	public static String getNoneTag() {
		return NONE_TAG;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}
}

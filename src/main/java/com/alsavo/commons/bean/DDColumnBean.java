/*
 * Serializable id and name pair; the no-argument constructor leaves both null.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDColumnBean implements Serializable{

	public String id;
	public String name;

	public DDColumnBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public DDColumnBean() {}

}

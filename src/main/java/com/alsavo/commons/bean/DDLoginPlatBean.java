package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * A third-party login platform offered on the login screen: its id, shown name and platform mark
 * (see DDMemberBean.PLATFORM).
 */
public class DDLoginPlatBean implements Serializable {

	public String id;
	public String name;
	public String mark;

	public DDLoginPlatBean() {
	}

	public DDLoginPlatBean(String id, String name, String mark) {
		this.id = id;
		this.name = name;
		this.mark = mark;
	}
}

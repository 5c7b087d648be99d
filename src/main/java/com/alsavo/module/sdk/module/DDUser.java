/*
 * Serializable holder of a member's id, name, avatar and token; each setter stores its value as
 * given and each getter returns it unchanged, with no checks.
 */
package com.alsavo.module.sdk.module;

import java.io.Serializable;

/**
 * The logged-in member as plug-in modules see it.
 */
public class DDUser implements Serializable {

	private String id;
	private String name;
	private String avatar;
	private String token;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

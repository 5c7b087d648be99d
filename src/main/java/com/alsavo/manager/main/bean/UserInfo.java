/*
 * Holds a user's profile: ids of the apps they can reach, user id, avatar, name, type, email,
 * session id and a developer flag.
 */
package com.alsavo.manager.main.bean;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<String> app_ids;
	private String user_id;
	private DDImage avatar;
	private String user_name;
	private String user_type; //协作者："1",管理员："0"
	private String email;
	private String sessionid;
	private String is_developer;

	public List<String> getApp_ids() {
		return app_ids;
	}

	public String getUser_id() {
		return user_id;
	}

	public DDImage getAvatar() {
		return avatar;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_type() {
		return user_type;
	}

	/**
	 * True only for type "1"; type "0" and null both give false.
	 */
	public boolean isCollaborator() {
	    return TextUtils.equals(user_type, "1");
	}

	/**
	 * The flag is text; "true" in any letter case gives true, while null or anything else gives
	 * false.
	 */
	public boolean isDeveloper() {
		return "true".equalsIgnoreCase(is_developer);
	}
}

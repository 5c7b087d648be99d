/*
 * Holder for five login strings, set once in the constructor and read only through getters, since
 * there are no setters.
 */
package com.alsavo.base.event;

public class LoginReadyEvent {
	private String userName;
	private String platform_uid;
	private String avatar;
	private String platName;
	private String platformUnionid;

	/**
	 * Stores each argument as given, with no null checks; all five are Strings, so callers must
	 * keep the parameter order exactly.
	 */
	public LoginReadyEvent(String userName, String platform_uid, String avatar, String platName, String platformUnionid) {
		super();
		this.userName = userName;
		this.platform_uid = platform_uid;
		this.avatar = avatar;
		this.platName = platName;
		this.platformUnionid = platformUnionid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPlatform_uid() {
		return platform_uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPlatName() {
		return platName;
	}

	public String getPlatformUnionid() {
		return platformUnionid;
	}

}

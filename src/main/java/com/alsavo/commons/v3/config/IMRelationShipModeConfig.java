package com.alsavo.commons.v3.config;

/**
 * The relation model of the app's chat: "wechat" (friends who accept each other), "weibo"
 * (followers), and whether members can block others.
 */
public class IMRelationShipModeConfig {

	public static final String MODE_WECHAT = "wechat";
	public static final String MODE_WEIBO = "weibo";

	public static String mode = MODE_WECHAT;
	public static boolean blackList = true;

	public static boolean wechat() {
		return MODE_WECHAT.equals(mode);
	}

	public static boolean weibo() {
		return MODE_WEIBO.equals(mode);
	}

	public static boolean enableBlackList() {
		return blackList;
	}
}

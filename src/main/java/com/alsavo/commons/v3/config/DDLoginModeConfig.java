package com.alsavo.commons.v3.config;

/**
 * Login settings of the app: whether a member logging in through a third party must bind a
 * mobile number (off unless the app's settings turn it on).
 */
public class DDLoginModeConfig {

	public static boolean forceBindMobile = false;

	public static boolean isForceBindMobile() {
		return forceBindMobile;
	}
}

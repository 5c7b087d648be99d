package com.alsavo.commons.v3.config;

/**
 * How members of the app may register: by mobile phone, by email. Both are on unless the app's
 * settings turn them off.
 */
public class DDRegisterModeConfig {

	public static boolean mobile = true;
	public static boolean email = true;

	public static boolean enableMobile() {
		return mobile;
	}

	public static boolean enableEmail() {
		return email;
	}
}

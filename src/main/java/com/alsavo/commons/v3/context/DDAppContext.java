package com.alsavo.commons.v3.context;

import com.alsavo.commons.config.DDConfig;

import java.io.Serializable;

/**
 * Values of the app that templates read as "app_*" keys (e.g. app_name, app_version_name).
 */
public class DDAppContext implements Serializable {

	public static String getId() {
		return DDConfig.getGUID();
	}

	public static String getName() {
		return DDConfig.getAppName();
	}

	public static String getVersionCode() {
		return String.valueOf(DDConfig.getAppVersionNumber());
	}

	public static String getVersionName() {
		return DDConfig.getAppVersion();
	}

	public static int getThemeColor() {
		return DDConfig.getThemeColor();
	}
}

/*
 * Holds a charset name and a version string as shared constants.
 */
package com.alsavo.base.qiniu.android.common;

public final class Constants {
	public static final String UTF_8 = "utf-8";
	public static final String VERSION = "7.0.7";
}

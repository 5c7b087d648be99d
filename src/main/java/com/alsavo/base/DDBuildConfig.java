package com.alsavo.base;

/**
 * Build switches of the base library. DEBUG keeps the app on its plain (non-native) paths,
 * e.g. DDSafeUtil returns data unchanged and loads no native library.
 */
public final class DDBuildConfig {
	public static final boolean DEBUG = true;
}

package com.alsavo.base.utils;

/**
 * Time helpers.
 */
public class DDTimeUtils {

	private static long lastClickTime;

	/** True when called again within the interval (ms) of the last accepted call. */
	public static synchronized boolean isFastDoubleClick(long interval) {
		long now = System.currentTimeMillis();
		long delta = now - lastClickTime;
		if (delta >= 0 && delta < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}

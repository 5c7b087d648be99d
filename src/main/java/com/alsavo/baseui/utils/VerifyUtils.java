/*
 * Static utility holding showError, whose body does nothing with its argument.
 */
package com.alsavo.baseui.utils;

public class VerifyUtils {

	public static void showError(int mBannerMargin) {
	}

}

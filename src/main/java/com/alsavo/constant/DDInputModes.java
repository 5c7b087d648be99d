package com.alsavo.constant;

import android.text.TextUtils;

/**
 * The input widgets' edit modes: edited in the row, on a new page, or in an alert dialog.
 */
public class DDInputModes {
	public static final String IN_LINE = "inline";
	public static final String NEW_PAGE = "new_page";
	public static final String ALERT = "alert";

	public static boolean isInLine(String mode) {
		return TextUtils.equals(IN_LINE, mode);
	}

	public static boolean isNewPage(String mode) {
		return TextUtils.equals(NEW_PAGE, mode);
	}

	public static boolean isAlert(String mode) {
		return TextUtils.equals(ALERT, mode);
	}
}

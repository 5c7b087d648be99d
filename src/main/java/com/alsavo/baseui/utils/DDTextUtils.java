/*
 * Turns off the extra font padding on each TextView given, skipping null entries and doing nothing
 * for a null or empty array.
 */
package com.alsavo.baseui.utils;

import android.widget.TextView;

public class DDTextUtils {

	/**
	 * 排除了Font行高之后的定义
	 * @param mTxtTitle
	 */
	public static void excludeFontPadding(TextView... mTxtTitle) {
		if(mTxtTitle == null || mTxtTitle.length == 0) { return; }
		for (TextView textView : mTxtTitle) {
			if(textView != null) { textView.setIncludeFontPadding(false); }
		}
	}
}

package com.alsavo.baseui.extend;

import android.text.TextUtils;

/**
 * 扩展工具类
 */
public class DDExtendUtils {
	/**
	 * 过滤异常数据
	 */
	public static boolean isInValid(String data) {
		// Treats null, empty, the text "null" in any letter case, and an empty JSON array or
		// object as invalid.
		return TextUtils.isEmpty(data) || data.length() <= 0 || data.equalsIgnoreCase("null")
				|| TextUtils.equals("[]", data) || TextUtils.equals("{}", data);
	}
}

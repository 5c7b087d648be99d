/*
 * Joins string arrays and tests text for null or emptiness.
 */
package com.alsavo.base.qiniu.android.utils;

/** String helpers of the upload client. */
public final class StringUtils {

	public static String join(String[] array, String sep) {
		if (array == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			// The separator goes only between elements, e.g. {"a","b"} with "," gives "a,b"; an
			// empty array gives "" and a null array gives null.
			if (i > 0) {
				builder.append(sep);
			}
			builder.append(array[i]);
		}
		return builder.toString();
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}

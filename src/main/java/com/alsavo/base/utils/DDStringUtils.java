package com.alsavo.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * String helpers.
 */
public class DDStringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** Null, blank or the text "null". */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static String nullStrToEmpty(Object str) {
		return str == null ? "" : (str instanceof String ? (String) str : str.toString());
	}

	/** Digits only, e.g. "0123"; "", "-1" and "1.5" are not numeric. */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** Equal ignoring case; two nulls are equal. */
	public static boolean compareIgnore(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String getFirstNotEmpty(String... values) {
		if (values != null) {
			for (String value : values) {
				if (!isEmpty(value)) {
					return value;
				}
			}
		}
		return "";
	}

	/** Joins the items' texts with the separator. */
	public static String commaInt(Object[] items, String separator) {
		StringBuilder builder = new StringBuilder();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (i > 0) {
					builder.append(separator);
				}
				builder.append(items[i]);
			}
		}
		return builder.toString();
	}

	/** URL-encodes as UTF-8 only text that holds non-ASCII characters; other text is returned as is. */
	public static String utf8Encode(String str) {
		if (!isEmpty(str) && str.getBytes().length != str.length()) {
			return utf8EncodeNoCheck(str);
		}
		return str;
	}

	public static String utf8EncodeNoCheck(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String utf8Decode(String str) {
		if (isEmpty(str)) {
			return str;
		}
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}
}

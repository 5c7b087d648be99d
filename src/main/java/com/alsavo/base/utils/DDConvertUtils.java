package com.alsavo.base.utils;

/**
 * Lenient conversions of text to numbers and booleans, with defaults for what does not parse.
 */
public class DDConvertUtils {

	public static int toInt(String value) {
		return toInt(value, 0);
	}

	/** "12" -> 12, "12.9" -> 12; the default when empty or unparsable. */
	public static int toInt(String value, int defValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(value.trim());
			} catch (Exception e2) {
				return defValue;
			}
		}
	}

	public static long toLong(String value) {
		return toLong(value, 0);
	}

	public static long toLong(String value, long defValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			try {
				return (long) Double.parseDouble(value.trim());
			} catch (Exception e2) {
				return defValue;
			}
		}
	}

	public static float toFloat(String value) {
		return toFloat(value, 0);
	}

	public static float toFloat(String value, float defValue) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static double toDouble(String value, double defValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static boolean toBoolean(String value) {
		return toBoolean(value, false);
	}

	/** "true"/"1" are true, "false"/"0" are false (any case, trimmed); anything else gives the default. */
	public static boolean toBoolean(String value, boolean defValue) {
		if (value == null) {
			return defValue;
		}
		String v = value.trim();
		if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
			return true;
		} else if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
			return false;
		}
		return defValue;
	}
}

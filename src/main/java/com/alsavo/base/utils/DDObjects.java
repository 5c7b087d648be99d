/*
 * Returns its argument when it is non-null and throws NullPointerException otherwise, with the
 * message when one is given, so a check can sit inside an expression.
 */
package com.alsavo.base.utils;

/**
 * Object checks.
 */
public class DDObjects {

	public static <T> T notNull(T object) {
		if (object == null) {
			throw new NullPointerException();
		}
		return object;
	}

	public static <T> T notNull(T object, String message) {
		if (object == null) {
			throw new NullPointerException(message);
		}
		return object;
	}
}

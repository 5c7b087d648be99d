/*
 * Holds one global mutable int, a tab position that starts at zero.
 */
package com.alsavo.base.utils;

public class DDFlagUtils {

	public static int mTabPosition = 0;
}

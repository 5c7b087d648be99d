/*
 * Filter bar style: split and visibility flags, height, text size and spacing kept as strings, and
 * background, cursor and text colors.
 */
package com.alsavo.commons.config;

public class DDFilter extends DDAttributeV2 {

	public boolean isSplit;
	public boolean isVisiable;
	public int height;
	public String textSize;
	public String space;
	public DDColor bg;
	public DDColor cursorColor;
	public DDColor textNorColor;
	public DDColor textCurColor;
	public String cursorType;
}

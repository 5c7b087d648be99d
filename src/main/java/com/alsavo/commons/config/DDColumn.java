/*
 * Column styling settings, with a helper that maps textCurColor and textNorColor to view states.
 */
package com.alsavo.commons.config;

import android.content.res.ColorStateList;

public class DDColumn extends DDAttributeV2 {
	private static final long serialVersionUID = 1L;

	public DDColor cursorColor;
	public DDColor bgColor;
	public DDColor bg;
	public int cursorType;
	public int space;
	public int width;
	public int height;
	public int textSize;

	public Integer style;

	public boolean isVisiable;

	public DDColor textCurColor;
	public DDColor textNorColor;
	public boolean isSplit; // 是否显示分割线

	/**
	 * Pressed and checked get textCurColor and anything else gets textNorColor; the empty last
	 * state matches all, so it must stay last. A null color throws inside the try, and null is
	 * returned.
	 */
	public ColorStateList getTextColor() {
		ColorStateList colorStateList = null;
		try {
			int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_checked }, new int[] {} };

			int[] colors = new int[] { textCurColor.getColor(), textCurColor.getColor(), textNorColor.getColor() };
			colorStateList = new ColorStateList(states, colors);
		} catch (Exception e) {
		}
		return colorStateList;
	}
	
}

/*
 * Page config of the sectioned seek-help page: on top of the base seek-help settings it holds the
 * tab strip's background, cursor, text style and spacing.
 */
package com.alsavo.app.mc4;

import com.alsavo.app.mcbase.DDConfigSeekhelp;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDColor;

/**
 * 微求助二级(栏目): the section tab strip above the pager.
 */
public class DDConfigSeekhelp4 extends DDConfigSeekhelp {

	public int columnCursorType;
	public DDColor columnBg = new DDColor(0xFFFFFFFF);
	public DDColor columnCursorColor = new DDColor(0xFFFF6600);
	public boolean columnIsSplit;
	public float columnTextSize = 14;
	public DDColor columnTextNorColor;
	public DDColor columnTextCurColor;
	/** 栏目高度, 栏目间距 in dip */
	public int columnHeight = 40;
	public int columnSpace = 12;

	/**
	 * Both getters pass the stored dip count through DDScreenUtils.toDip; the fields keep the raw
	 * config value, 40 and 12 by default.
	 */
	public int getColumnHeight() {
		return DDScreenUtils.toDip(columnHeight);
	}

	public int getColumnSpace() {
		return DDScreenUtils.toDip(columnSpace);
	}
}

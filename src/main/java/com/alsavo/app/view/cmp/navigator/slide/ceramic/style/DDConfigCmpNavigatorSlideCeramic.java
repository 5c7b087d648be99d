package com.alsavo.app.view.cmp.navigator.slide.ceramic.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;

/**
 * 轮播导航(陶瓷): rows × columns of navigators per page, auto roll (rollTime in seconds), and the
 * page cursor (visibility, location, style, size, spacing, colours, margins). Sizes are in dip.
 */
public class DDConfigCmpNavigatorSlideCeramic extends DDComponentItemStyle {

	public int itemRowsCount = 2;
	public int itemColumnsCount = 4;
	public boolean isRoll;
	public int rollTime = 3;
	public boolean cursorIsVisiable = true;
	public String cursorLocation = "center";
	public String cursorStyle;
	public DDColor cursorNorColor;
	public DDColor cursorCurColor;
	public DDColor cursorBg;
	private DDMargins cursorMargin;
	private DDMargins cursorPadding;
	private float cursorSize = 6;
	private float cursorSpace = 6;
	private DDMargins edgeOffset;

	public DDMargins getCursorMargin() {
		return getRealMargins(cursorMargin);
	}

	public DDMargins getCursorPadding() {
		return getRealMargins(cursorPadding);
	}

	public float getCursorSize() {
		return getRealSize(cursorSize);
	}

	public float getCursorSpace() {
		return getRealSize(cursorSpace);
	}

	public DDMargins getEdgeOffset() {
		return edgeOffset != null ? getRealMargins(edgeOffset) : null;
	}
}

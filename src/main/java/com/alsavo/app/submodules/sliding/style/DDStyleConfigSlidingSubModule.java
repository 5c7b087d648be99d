package com.alsavo.app.submodules.sliding.style;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyle;

/**
 * The sliding menu of the sub modules page: side (0 left, 1 right, 2 both), the share of the screen
 * it takes, animation (0 translate, 1 cover, 2 turn) and shadow, and its grid of menu items
 * (columns, ratio, icon and text placement, colours, dividers, selection indicator). Sizes are in
 * dip.
 */
public class DDStyleConfigSlidingSubModule extends DDComponentStyle {

	public int slidingType;
	public float slidingLeftScale = 0.8f;
	public float slidingRightScale = 0.8f;
	public int slidingAnimation;
	public boolean shadowEffect;
	public float shadowAlpha = 0.6f;
	public DDColor bg;

	public int eachLineCount = 1;
	public float layoutWHScale = 0.25f;
	/** 0 左, 1 居中, 2 右 */
	public int itemGravity = 1;
	/** 0 icon left, 1 icon above, 2 icon right, 3 text only */
	public int iconTextPosition;
	public boolean textIsVisiable = true;
	public int textSize = 15;
	public DDColor textNorBg;
	public DDColor textPreBg;
	public DDColor menuItemBg;
	public int iconHeight = 24;
	public int iconTextSpace = 8;
	public DDMargins menuPadding;
	public int dividerSpace;
	public DDColor dividerBg;
	/** "left", "bottom" or "right" */
	public String indicatorStyle = "left";
	public DDColor indicatorColor;
	public int indicatorLength = 3;

	private static int color(DDColor c, int def) {
		return c != null ? c.getColor() : def;
	}

	public Drawable getBg() {
		return new ColorDrawable(color(bg, 0xFF333333));
	}

	public int getTextNorBg() {
		return color(textNorBg, 0xFFCCCCCC);
	}

	public int getTextPreBg() {
		return color(textPreBg, 0xFFFFFFFF);
	}

	public Drawable getMenuItemBg() {
		return new ColorDrawable(color(menuItemBg, 0));
	}

	public int getIconHeight() {
		return DDScreenUtils.toDip(iconHeight);
	}

	public int getIconTextSpace() {
		return DDScreenUtils.toDip(iconTextSpace);
	}

	public DDMargins getMenuPadding() {
		return menuPadding;
	}

	public int getDividerSpace() {
		return DDScreenUtils.toDip(dividerSpace);
	}

	public int getDividerBg() {
		return color(dividerBg, 0x33FFFFFF);
	}

	public int getIndicatorColor() {
		return color(indicatorColor, 0xFFFF6600);
	}

	public int getIndicatorLength() {
		return DDScreenUtils.toDip(indicatorLength);
	}
}

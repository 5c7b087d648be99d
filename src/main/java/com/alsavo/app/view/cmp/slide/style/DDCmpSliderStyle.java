package com.alsavo.app.view.cmp.slide.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;

/**
 * 轮播图: the slider's ratio, margin and padding, auto roll (sliderRollTime in seconds), title
 * location (0 top, 1 center, 2 bottom, when titleLocationIsEffect) and the page index (visibility,
 * content style, location 0 left, 1 center, 2 right, size, spacing, colours). Sizes are in dip.
 */
public class DDCmpSliderStyle extends DDComponentItemStyle {

	public float sliderWhScale = 0.5f;
	public boolean sliderIsRoll = true;
	public int sliderRollTime = 3;
	public boolean titleLocationIsEffect;
	public int sliderTitleLocation = 2;
	public boolean indexIsVisiable = true;
	public String sliderIndexContent = "dot";
	public int sliderIndexLocation = 2;
	public DDColor sliderNorColor;
	public DDColor sliderCurColor;
	public DDColor sliderIndexBgColor;
	private DDMargins sliderMargin;
	private DDMargins sliderPadding;
	private DDMargins indexMargin;
	private DDMargins indexPadding;
	private float sliderIndexSize = 6;
	private float indexSpace = 6;

	private DDMargins orZero(DDMargins m) {
		return m != null ? getRealMargins(m) : new DDMargins();
	}

	public DDMargins getSliderMargin() {
		return orZero(sliderMargin);
	}

	public DDMargins getSliderPadding() {
		return orZero(sliderPadding);
	}

	public DDMargins getIndexMargin() {
		return orZero(indexMargin);
	}

	public DDMargins getIndexPadding() {
		return orZero(indexPadding);
	}

	public float getSliderIndexSize() {
		return getRealSize(sliderIndexSize);
	}

	public int getIndexSpace() {
		return getRealSize(indexSpace);
	}
}

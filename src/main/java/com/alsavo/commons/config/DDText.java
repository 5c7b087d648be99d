/*
 * Text styling settings: plain, selected and per-state colors, size, line count and spacing,
 * shadow, margins, padding, alignment and visibility. bold and shadowEffect are Boolean objects,
 * so they stay null when unset.
 */
package com.alsavo.commons.config;

import com.alsavo.baseui.utils.DDScreenUtils;

public class DDText extends DDAttributeV2{
	public DDColor textColor;
	public DDColor textSelectedColor;
	public DDColor textNorColor;
	public DDColor textPreColor;
	public DDColor textSlideNorColor;
	public DDColor textSlidePreColor;
	public DDColor textBgColor;
	public DDColor textFillColor;
	public int textSize;
	public int lineNum;
	public float lineSpace;
	public DDColor shadowColor;
	public String shadowDirection;
	public Boolean shadowEffect;
	public float shadowRadius;
	public float vOffset;
	public float hOffset;
	public int marginLeft;
	public int marginRight;
	public int marginTop;
	public int marginBottom;
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;
	public String titleName;
	public String textAlignment;
	public Boolean bold;
	public boolean isVisiable=true;

	/**
	 * Returns a new instance on each call, with size 16 and gray text at full alpha; every other
	 * field keeps its default, so isVisiable is true and bold is null.
	 */
	public static DDText getDefaultStyle(){
		DDText mDefaultTtle =new DDText();
		mDefaultTtle.textSize=16;
		mDefaultTtle.textColor= new DDColor();
		mDefaultTtle.textColor.aColor = "#ff505050";
		mDefaultTtle.textColor.color = "#505050";
		mDefaultTtle.textColor.alpha = 1.0f;
		// The 5 dp line spacing is converted to pixels by DDScreenUtils at call time.
		mDefaultTtle.lineSpace= DDScreenUtils.dpToPx(5.0f);
		return mDefaultTtle;
	}
}

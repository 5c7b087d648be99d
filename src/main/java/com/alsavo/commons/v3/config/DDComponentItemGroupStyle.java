/*
 * Adds a per-line item count and brief text settings to a component item style.
 * getMappingComponentCfg copies these, together with the inherited title settings, into the shared
 * componentCfg, then returns the parent's mapping. Colors go through the inherited
 * parseColor2Color, and margins through getTitleMargin or getRealMargins. Each call replaces
 * componentCfg.title and componentCfg.brief with new DDText objects, so any values set on them
 * earlier are dropped.
 */
package com.alsavo.commons.v3.config;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a component that lays out several items of one item style: how many sit in a line.
 * The mapping hands the layout style, line count, title and brief on to componentCfg, which the
 * items that read a DDListConfig (list UI 4) style themselves by.
 */
public class DDComponentItemGroupStyle extends DDComponentItemStyle {

	/**
	 * Starts at one item per line.
	 */
	@SerializedName(value = "eachLineCount", alternate = {"each_line_count"})
	public int eachLineCount = 1;

	/**
	 * Each brief field is read under its camelCase name or one of the listed alternates.
	 */
	@SerializedName(value = "briefIsVisiable", alternate = {"brief_isVisiable", "isBriefVisiable"})
	public boolean isBriefVisiable;
	@SerializedName(value = "briefTextAlignment", alternate = "brief_textAlignment")
	public String briefTextAlignment = "0";
	@SerializedName(value = "briefTextSize", alternate = "brief_textSize")
	public float briefTextSize;
	@SerializedName(value = "briefTextColor", alternate = "brief_textColor")
	public DDColor briefTextColor;
	@SerializedName(value = "briefTextIsBold", alternate = "brief_bold")
	public boolean briefTextIsBold;
	@SerializedName(value = "briefLineNum", alternate = "brief_lineNum")
	public int briefLineNum;
	@SerializedName(value = "briefMargin", alternate = "brief_margin")
	protected DDMargins briefMargin;

	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		// The numeric style and the text alignments are handed on as text.
		componentCfg.style = String.valueOf(style);
		componentCfg.eachLineCount = eachLineCount;
		componentCfg.title = new DDText();
		componentCfg.title.isVisiable = isTitleVisiable;
		componentCfg.title.textAlignment = String.valueOf(titleTextAlignment);
		componentCfg.title.textSize = titleTextSize;
		componentCfg.title.textColor = parseColor2Color(titleTextColor);
		componentCfg.title.textFillColor = parseColor2Color(titleTextFillColor);
		componentCfg.title.textBgColor = parseColor2Color(titleTextBg);
		componentCfg.title.lineNum = titleLineNum;
		componentCfg.title.lineSpace = getTitleLineSpace();
		componentCfg.title.bold = titleTextIsBold;
		setMargins(componentCfg.title, getTitleMargin());
		componentCfg.brief = new DDText();
		componentCfg.brief.isVisiable = isBriefVisiable;
		componentCfg.brief.textAlignment = String.valueOf(briefTextAlignment);
		// The brief size is cut to an int, so 13.7 becomes 13; the title size is assigned without
		// this cast.
		componentCfg.brief.textSize = (int) briefTextSize;
		componentCfg.brief.textColor = parseColor2Color(briefTextColor);
		componentCfg.brief.bold = briefTextIsBold;
		componentCfg.brief.lineNum = briefLineNum;
		setMargins(componentCfg.brief, getRealMargins(briefMargin));
		// The parent mapping runs after both texts are set on componentCfg, and its result is
		// returned.
		return super.getMappingComponentCfg(context);
	}

	private static void setMargins(DDText text, DDMargins margins) {
		// A null margin leaves the new DDText's margins untouched. Otherwise the DDMargins getters
		// round each float, so 7.5 gives 8.
		if (margins != null) {
			text.marginLeft = margins.getLeft();
			text.marginTop = margins.getTop();
			text.marginRight = margins.getRight();
			text.marginBottom = margins.getBottom();
		}
	}
}

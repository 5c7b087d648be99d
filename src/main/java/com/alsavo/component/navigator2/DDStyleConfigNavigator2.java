/*
 * Holds the navigator's style settings as Gson-bound fields and turns them into the shared
 * component config. getMappingComponentCfg copies the layout, title and brief fields into
 * componentCfg and then returns the superclass result. Sizes and margins are stored as given and
 * converted only when read, through getRealSize and getRealMargins. The setters only assign, so a
 * value set after the mapping has run has no effect until the mapping runs again.
 */
package com.alsavo.component.navigator2;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.google.gson.annotations.SerializedName;

public class DDStyleConfigNavigator2 extends DDComponentStyle {

	public int style;
	public int listPaddingTop;
	public int eachLineCount;

	/**
	 * Each annotated field accepts either the camelCase key or the underscore alternate in JSON.
	 * If both keys are present, Gson keeps the value it reads last.
	 */
	@SerializedName(value = "isTitleVisiable", alternate = "title_isVisiable")
	public boolean isTitleVisiable;
	@SerializedName(value = "titleTextAlignment", alternate = "title_textAlignment")
	public int titleTextAlignment;
	@SerializedName(value = "titleTextSize", alternate = "title_textSize")
	public int titleTextSize;
	@SerializedName(value = "titleTextColor", alternate = "title_textColor")
	public DDColor titleTextColor;
	@SerializedName(value = "titleTextFillColor", alternate = "title_textFillColor")
	public DDColor titleTextFillColor;
	@SerializedName(value = "titleTextBg", alternate = "title_textBgColor")
	public DDColor titleTextBg;
	@SerializedName(value = "titleLineNum", alternate = "title_lineNum")
	public int titleLineNum;
	/**
	 * The float sizes are private and raw. Callers get the converted int through the getters
	 * further down, never the stored number.
	 */
	@SerializedName(value = "titleLineSpace", alternate = "title_lineSpace")
	private float titleLineSpace;
	@SerializedName(value = "titleTextIsBold", alternate = "title_bold")
	public boolean titleTextIsBold;
	@SerializedName(value = "titleShadowEffect", alternate = "title_shadowEffect")
	public boolean titleShadowEffect;
	@SerializedName(value = "titleShadowColor", alternate = "title_shadowColor")
	public DDColor titleShadowColor;
	@SerializedName(value = "titleShadowDirection", alternate = "title_shadowDirection")
	public int titleShadowDirection;
	@SerializedName(value = "titleShadowRadius", alternate = "title_shadowRadius")
	private float titleShadowRadius;
	/**
	 * The primary keys here are the bare hOffset and vOffset, not title-prefixed ones; only the
	 * alternates carry the title_ prefix.
	 */
	@SerializedName(value = "hOffset", alternate = "title_hOffset")
	private float titleHOffset;
	@SerializedName(value = "vOffset", alternate = "title_vOffset")
	private float titleVOffset;
	@SerializedName(value = "titleMargin", alternate = "title_margin")
	private DDMargins titleMargin;
	@SerializedName(value = "titlePadding", alternate = "title_padding")
	private DDMargins titlePadding;

	@SerializedName(value = "briefTextBgColor", alternate = "brief_textBgColor")
	public DDColor briefTextBgColor;
	@SerializedName(value = "briefTextColor", alternate = "brief_textColor")
	public DDColor briefTextColor;
	@SerializedName(value = "briefIsVisiable", alternate = "brief_isVisiable")
	public boolean briefIsVisiable;
	@SerializedName(value = "briefBold", alternate = "brief_bold")
	public boolean briefBold;
	@SerializedName(value = "briefTextSize", alternate = "brief_textSize")
	public int briefTextSize;
	@SerializedName(value = "briefLineNum", alternate = "brief_lineNum")
	public int briefLineNum;
	@SerializedName(value = "briefPadding", alternate = "brief_padding")
	private DDMargins briefPadding;

	/**
	 * Unlike titleTextAlignment, this is a word, not a number. getMappingComponentCfg turns it
	 * into the numeric string that the brief text expects.
	 */
	@SerializedName(value = "descTextAlignment", alternate = "desc_text_alignment")
	public String descTextAlignment;
	
	/**
	 * Title and brief get a fresh DDText on each call, so values from an earlier mapping never
	 * carry over. All fields are set before the superclass call, which supplies the return value.
	 */
	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		// The int style is passed on as its decimal text; for example, 3 becomes "3".
		componentCfg.style = String.valueOf(style);
		componentCfg.eachLineCount = eachLineCount;

		componentCfg.title = new DDText();
		componentCfg.title.isVisiable = isTitleVisiable;
		// The numeric title alignment is passed through as text unchanged, for example 1 becomes
		// "1". Brief alignment instead comes from a word, mapped further down.
		componentCfg.title.textAlignment = String.valueOf(titleTextAlignment);
		componentCfg.title.textSize = titleTextSize;
		componentCfg.title.textColor = parseColor2Color(titleTextColor);
		componentCfg.title.textFillColor = parseColor2Color(titleTextFillColor);
		componentCfg.title.textBgColor = parseColor2Color(titleTextBg);
		componentCfg.title.lineNum = titleLineNum;
		// These getters give ints that have gone through getRealSize, not the raw floats from
		// JSON.
		componentCfg.title.lineSpace = getTitleLineSpace();
		componentCfg.title.bold = titleTextIsBold;
		componentCfg.title.shadowEffect = titleShadowEffect;
		componentCfg.title.shadowColor = parseColor2Color(titleShadowColor);
		componentCfg.title.shadowDirection = String.valueOf(titleShadowDirection);
		componentCfg.title.shadowRadius = getTitleShadowRadius();
		componentCfg.title.hOffset = getTitleHOffset();
		componentCfg.title.vOffset = getTitleVOffset();

		// All four sides are copied before recycle is called, and the margins object is not read
		// again afterwards. New code that needs a side must read it before the recycle call.
		DDMargins margins = getTitleMargin();
		componentCfg.title.marginLeft = margins.getLeft();
		componentCfg.title.marginTop = margins.getTop();
		componentCfg.title.marginRight = margins.getRight();
		componentCfg.title.marginBottom = margins.getBottom();
		margins.recycle();

		// Padding follows the same read-then-recycle order as the margins above, using a separate
		// object.
		DDMargins margins1 = getTitlePadding();
		componentCfg.title.paddingLeft = margins1.getLeft();
		componentCfg.title.paddingTop = margins1.getTop();
		componentCfg.title.paddingRight = margins1.getRight();
		componentCfg.title.paddingBottom = margins1.getBottom();
		margins1.recycle();

		componentCfg.brief = new DDText();
		componentCfg.brief.textBgColor = parseColor2Color(briefTextBgColor);
		componentCfg.brief.textColor = parseColor2Color(briefTextColor);
		componentCfg.brief.isVisiable = briefIsVisiable;
		componentCfg.brief.bold = briefBold;
		componentCfg.brief.textSize = briefTextSize;
		componentCfg.brief.lineNum = briefLineNum;
		// TextUtils.equals copes with null, so a missing value falls to the default. "center" maps
		// to "1", "right" to "2", and anything else, including "left", null or other casing such
		// as "Center", maps to "0".
		if (TextUtils.equals("center", descTextAlignment)) {
			componentCfg.brief.textAlignment = "1";
		} else if (TextUtils.equals("right", descTextAlignment)) {
			componentCfg.brief.textAlignment = "2";
		} else {
			componentCfg.brief.textAlignment = "0";
		}

		// The brief gets padding only; unlike the title, it has no margins mapped here.
		DDMargins margins2 = getBriefPadding();
		componentCfg.brief.paddingLeft = margins2.getLeft();
		componentCfg.brief.paddingTop = margins2.getTop();
		componentCfg.brief.paddingRight = margins2.getRight();
		componentCfg.brief.paddingBottom = margins2.getBottom();
		margins2.recycle();

		return super.getMappingComponentCfg(context);
	}

	/**
	 * Like every setter below, this stores the value unchanged. The size setters keep raw floats,
	 * which are converted only when read.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public void setListPaddingTop(int listPaddingTop) {
		this.listPaddingTop = listPaddingTop;
	}

	public void setEachLineCount(int eachLineCount) {
		this.eachLineCount = eachLineCount;
	}

	public void setTitleIsVisiable(boolean isVisiable) {
		this.isTitleVisiable = isVisiable;
	}

	public void setTitleTextAlignment(int textAlignment) {
		this.titleTextAlignment = textAlignment;
	}

	public void setTitleTextSize(int textSize) {
		this.titleTextSize = textSize;
	}

	public void setTitleTextColor(DDColor textColor) {
		this.titleTextColor = textColor;
	}

	public void setTitleTextFillColor(DDColor textColor) {
		this.titleTextFillColor = textColor;
	}

	public void setTitleTextBgColor(DDColor textBgColor) {
		this.titleTextBg = textBgColor;
	}

	public void setTitleLineNum(int lineNum) {
		this.titleLineNum = lineNum;
	}

	public void setTitleLineSpace(float lineSpace) {
		this.titleLineSpace = lineSpace;
	}

	public void setTitleBold(boolean isBold) {
		this.titleTextIsBold = isBold;
	}

	public void setTitleShadowEffect(boolean shadowEffect) {
		this.titleShadowEffect = shadowEffect;
	}

	public void setTitleShadowColor(DDColor shadowColor) {
		this.titleShadowColor = shadowColor;
	}

	public void setTitleShadowDirection(int direction) {
		this.titleShadowDirection = direction;
	}

	public void setTitleShadowRadius(float radius) {
		this.titleShadowRadius = radius;
	}

	public void setTitleHOffset(float hOffset) {
		this.titleHOffset = hOffset;
	}

	public void setTitleVOffset(float vOffset) {
		this.titleVOffset = vOffset;
	}

	public void setTitleMargin(DDMargins margins) {
		this.titleMargin = margins;
	}

	public void setTitlePadding(DDMargins padding) {
		this.titlePadding = padding;
	}

	public void setBriefTextBgColor(DDColor textBgColor) {
		this.briefTextBgColor = textBgColor;
	}

	public void setBriefTextColor(DDColor textColor) {
		this.briefTextColor = textColor;
	}

	public void setBriefIsVisiable(boolean isVisiable) {
		this.briefIsVisiable = isVisiable;
	}

	public void setBriefBold(boolean isBold) {
		this.briefBold = isBold;
	}

	public void setBriefTextSize(int textSize) {
		this.briefTextSize = textSize;
	}

	public void setBriefLineNum(int lineNum) {
		this.briefLineNum = lineNum;
	}

	public void setBriefPadding(DDMargins padding) {
		this.briefPadding = padding;
	}

	public void setDescTextAlignment(String textAlignment) {
		this.descTextAlignment = textAlignment;
	}
	
	/**
	 * Each size getter converts on every call, so the result follows whatever getRealSize does at
	 * that moment, not at set time.
	 */
	public int getTitleLineSpace() {
		return getRealSize(titleLineSpace);
	}

	public int getTitleShadowRadius() {
		return getRealSize(titleShadowRadius);
	}     

	public int getTitleHOffset() {
		return getRealSize(titleHOffset);
	}

	public int getTitleVOffset() {
		return getRealSize(titleVOffset);
	}

	/**
	 * Each margin getter returns a new result from getRealMargins on each call. The mapping above
	 * recycles every object it gets from these getters.
	 */
	public DDMargins getTitleMargin() {
		return getRealMargins(titleMargin);
	}

	public DDMargins getTitlePadding() {
		return getRealMargins(titlePadding);
	}

	public DDMargins getBriefPadding() {
		return getRealMargins(briefPadding);
	}

}

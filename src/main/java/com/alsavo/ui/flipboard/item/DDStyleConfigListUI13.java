/*
 * Holds the title styling of a list component as read from JSON and copies it into the title part
 * of componentCfg when getMappingComponentCfg is called. Plain fields are copied as they are,
 * while the private sizes, offsets, margins and padding are only read through getters that pass
 * them through getRealSize or getRealMargins. The title settings are written first and the
 * superclass mapping runs last, so its result is what callers receive.
 */
package com.alsavo.ui.flipboard.item;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.google.gson.annotations.SerializedName;

public class DDStyleConfigListUI13 extends DDComponentStyle {

	/**
	 * Copied into componentCfg.style as a string.
	 */
	public int style;

	/**
	 * Each field below can be filled by Gson from either its camel-case key or its title_ prefixed
	 * alternate, so both spellings of the style JSON land in the same field.
	 */
	@SerializedName(value = "isTitleVisiable", alternate = { "title_isVisiable" })
	public boolean isTitleVisiable;
	@SerializedName(value = "titleTextColor", alternate = { "title_textColor" })
	public DDColor titleTextColor;
	@SerializedName(value = "titleTextFillColor", alternate = { "title_textFillColor" })
	public DDColor titleTextFillColor;
	@SerializedName(value = "titleTextBg", alternate = { "title_textBgColor" })
	public DDColor titleTextBg;
	@SerializedName(value = "titleTextSize", alternate = { "title_textSize" })
	public int titleTextSize;

	@SerializedName(value = "titleLineNum", alternate = { "title_lineNum" })
	public int titleLineNum;
	/**
	 * Raw value; the mapping only sees it after getTitleLineSpace applies getRealSize.
	 */
	@SerializedName(value = "titleLineSpace", alternate = { "title_lineSpace" })
	private float titleLineSpace;

	@SerializedName(value = "titleTextIsBold", alternate = { "title_bold" })
	public boolean titleTextIsBold;// 是否加粗
	@SerializedName(value = "titleTextAlignment", alternate = { "title_textAlignment" })
	public int titleTextAlignment;// 对齐方式

	@SerializedName(value = "titleShadowEffect", alternate = { "title_shadowEffect" })
	public boolean titleShadowEffect;
	@SerializedName(value = "titleShadowColor", alternate = { "title_shadowColor" })
	public DDColor titleShadowColor;
	@SerializedName(value = "titleShadowDirection", alternate = { "title_shadowDirection" })
	public int titleShadowDirection;

	@SerializedName(value = "titleShadowRadius", alternate = { "title_shadowRadius" })
	private float titleShadowRadius;
	/**
	 * The primary keys for the offsets are plain hOffset and vOffset, and the title_ forms are the
	 * alternates.
	 */
	@SerializedName(value = "hOffset", alternate = { "title_hOffset" })
	private float titleHOffset;
	@SerializedName(value = "vOffset", alternate = { "title_vOffset" })
	private float titleVOffset;

	/**
	 * Private so that margins and padding reach the mapping only through getRealMargins.
	 */
	@SerializedName(value = "titleMargin", alternate = { "title_margin" })
	private DDMargins titleMargin;
	@SerializedName(value = "titlePadding", alternate = { "title_padding" })
	private DDMargins titlePadding;
	
	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		// Style, alignment and shadow direction are stored as strings, so an int 2 becomes "2".
		componentCfg.style = String.valueOf(style);
		// A new DDText replaces any title config already on componentCfg, so every title setting
		// is rewritten on each call.
		componentCfg.title = new DDText();
		componentCfg.title.isVisiable = isTitleVisiable;
		componentCfg.title.textAlignment = Integer.toString( titleTextAlignment );
		componentCfg.title.textSize = titleTextSize;
		componentCfg.title.textColor = parseColor2Color( titleTextColor );
		componentCfg.title.textFillColor = parseColor2Color( titleTextFillColor );
		componentCfg.title.textBgColor = parseColor2Color( titleTextBg );
		componentCfg.title.lineNum = titleLineNum;
		componentCfg.title.lineSpace = getTitleLineSpace();
		componentCfg.title.bold = titleTextIsBold;
		componentCfg.title.shadowEffect = titleShadowEffect;
		componentCfg.title.shadowColor = parseColor2Color( titleShadowColor );
		componentCfg.title.shadowDirection = String.valueOf( titleShadowDirection );
		componentCfg.title.shadowRadius = getTitleShadowRadius();
		componentCfg.title.hOffset = getTitleHOffset();
		componentCfg.title.vOffset = getTitleVOffset();
		// When getRealMargins yields null, an empty DDMargins supplies the four sides so the
		// config still gets values; padding below is handled the same way.
		DDMargins titleM = getTitleMargin();
		if(titleM == null ) {
			titleM = new DDMargins();
		}
		componentCfg.title.marginLeft = titleM.getLeft() ;
		componentCfg.title.marginTop = titleM.getTop() ;
		componentCfg.title.marginRight = titleM.getRight() ;
		componentCfg.title.marginBottom = titleM.getBottom() ;
		DDMargins titleP = getTitlePadding();
		if(titleP == null ) {
			titleP = new DDMargins();
		} 
		componentCfg.title.paddingLeft = titleP.getLeft() ;
		componentCfg.title.paddingTop = titleP.getTop();
		componentCfg.title.paddingRight = titleP.getRight();
		componentCfg.title.paddingBottom = titleP.getBottom();
		// Runs after the title is filled, and its result is returned.
		return super.getMappingComponentCfg(context);
	}
	
	/**
	 * Each getter converts the stored JSON number with getRealSize, so callers get the converted
	 * size rather than the raw one.
	 */
	public float getTitleLineSpace() {
		return getRealSize(titleLineSpace);
	}
	public float getTitleShadowRadius() {
		return getRealSize(titleShadowRadius);
	}

	public float getTitleHOffset() {
		return getRealSize(titleHOffset);
	}

	public float getTitleVOffset() {
		return getRealSize(titleVOffset);
	}
	
	/**
	 * Margins and padding go through getRealMargins in the same way.
	 */
	public DDMargins getTitleMargin() {
		return getRealMargins(titleMargin);
	}
	
	public DDMargins getTitlePadding() {
		return getRealMargins(titlePadding);
	}
}

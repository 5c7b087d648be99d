/*
 * Holds a list item's style as Gson reads it from config JSON, each field accepting its camelCase
 * name or the snake_case alternate. The fields set the item's widgets, its cover image
 * (visibility, placeholder, content mode, mask, size) and its title text (colors, size, lines,
 * alignment, shadow, offsets, margins). Size-like values stay private in their raw config form and
 * are read through getters that pass them to getRealSize or getRealMargins inherited from the base
 * style. Cover width and height can also be set at runtime, and such a value wins over the config.
 */
package com.alsavo.commons.v3.config;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a component whose items show a cover image and a title (list items): item layout
 * style, cover image, title text and the widgets laid over them.
 */
public class DDComponentItemStyle extends DDComponentStyle {

	public int style;

	@SerializedName(value = "nodataLayoutVisible", alternate = { "nodata_layout_visible" })
	public boolean nodataLayoutVisible;
	@SerializedName(value = "nodataLayout", alternate = { "nodata_layout" })
	public DDViewConfig nodataLayout;

	@SerializedName(value = "tileWidget", alternate = { "tile_widget" })
	public DDViewConfig tileWidget;
	@SerializedName(value = "indexpicFloatwidget", alternate = { "indexpic_float_widget" })
	public DDViewConfig indexpicFloatwidget;
	@SerializedName(value = "itemFloatWidget", alternate = { "item_float_widget" })
	public DDViewConfig itemFloatWidget;

	@SerializedName(value = "isIndexPicVisiable", alternate = { "indexpic_isVisiable" })
	public boolean isIndexPicVisiable;
	@SerializedName(value = "isShowPlaceholder", alternate = { "is_show_placeholder" })
	public boolean isShowPlaceholder;
	@SerializedName(value = "indexpicContentMode", alternate = { "indexpic_contentMode" })
	public String indexpicContentMode;
	@SerializedName(value = "isIndexPicMask", alternate = { "indexpic_isMask" })
	public boolean isIndexPicMask;
	@SerializedName(value = "indexPicMaskColor", alternate = { "indexpic_maskColor" })
	public DDColor indexPicMaskColor;
	/**
	 * Raw config value, read only through getIndexPicWidth, which converts it unless a runtime
	 * width was set.
	 */
	@SerializedName(value = "indexPicWidth", alternate = { "indexpic_width" })
	private float indexPicWidth;
	@SerializedName(value = "indexPicHeight", alternate = { "indexpic_height" })
	private float indexPicHeight;

	@SerializedName(value = "isTitleVisiable", alternate = { "title_isVisiable" })
	public boolean isTitleVisiable;
	@SerializedName(value = "titleTextColor", alternate = { "title_textColor" })
	public DDColor titleTextColor;
	@SerializedName(value = "titleTextFillColor", alternate = { "title_textFillColor" })
	public DDColor titleTextFillColor;
	@SerializedName(value = "titleTextBg", alternate = { "title_textBgColor" })
	public DDColor titleTextBg;
	@SerializedName(value = "titleTextPreBg", alternate = { "title_textPreBgColor" })
	public DDColor titleTextPreBg;
	@SerializedName(value = "titleTextSize", alternate = { "title_textSize" })
	public int titleTextSize;
	@SerializedName(value = "titleLineNum", alternate = { "title_lineNum" })
	public int titleLineNum;
	@SerializedName(value = "titleLineSpace", alternate = { "title_lineSpace" })
	private float titleLineSpace;
	@SerializedName(value = "titleTextIsBold", alternate = { "title_bold" })
	public boolean titleTextIsBold;
	@SerializedName(value = "titleTextAlignment", alternate = { "title_textAlignment" })
	public int titleTextAlignment;
	@SerializedName(value = "titleShadowEffect", alternate = { "title_shadowEffect" })
	public boolean titleShadowEffect;
	@SerializedName(value = "titleShadowColor", alternate = { "title_shadowColor" })
	public DDColor titleShadowColor;
	@SerializedName(value = "titleShadowDirection", alternate = { "title_shadowDirection" })
	public int titleShadowDirection;
	@SerializedName(value = "titleShadowRadius", alternate = { "title_shadowRadius" })
	private float titleShadowRadius;
	/**
	 * The JSON key here is "hOffset" (or "title_hOffset"), not the field name, so renaming the
	 * field changes nothing and a key "titleHOffset" is not read.
	 */
	@SerializedName(value = "hOffset", alternate = { "title_hOffset" })
	private float titleHOffset;
	@SerializedName(value = "vOffset", alternate = { "title_vOffset" })
	private float titleVOffset;
	@SerializedName(value = "titleMargin", alternate = { "title_margin" })
	private DDMargins titleMargin;
	@SerializedName(value = "titlePadding", alternate = { "title_padding" })
	private DDMargins titlePadding;

	/**
	 * Transient, so Gson neither reads nor writes it; null means no runtime override has been set.
	 */
	private transient Integer indexPicWidthPx;
	private transient Integer indexPicHeightPx;

	/**
	 * With an override the value is returned as set, unconverted: after setIndexPicWidth(300) this
	 * returns 300 whatever indexPicWidth holds.
	 */
	public int getIndexPicWidth() {
		return indexPicWidthPx != null ? indexPicWidthPx : getRealSize(indexPicWidth);
	}

	public int getIndexPicHeight() {
		return indexPicHeightPx != null ? indexPicHeightPx : getRealSize(indexPicHeight);
	}

	/**
	 * Sizes set here are already in pixels.
	 */
	public void setIndexPicWidth(int width) {
		// Autoboxing always stores a non-null Integer, so once this is called the config width is
		// never used again for this instance.
		indexPicWidthPx = width;
	}

	public void setIndexPicHeight(int height) {
		indexPicHeightPx = height;
	}

	/**
	 * Converted on every call; nothing is cached here.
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
	 * titleMargin is null when neither key appears in the JSON; what comes back then depends on
	 * getRealMargins.
	 */
	public DDMargins getTitleMargin() {
		return getRealMargins(titleMargin);
	}

	public DDMargins getTitlePadding() {
		return getRealMargins(titlePadding);
	}
}

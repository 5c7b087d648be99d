/*
 * Holds the tab strip settings. When parsed with Gson, each field accepts its camelCase key or the
 * underscore name given as alternate, and a field the config leaves out keeps the initial value
 * set here. Sizes kept as private floats are raw configured values that leave only through getters
 * passing them through the base style's getRealSize or getRealMargins, so callers get converted
 * sizes rather than the numbers written in the config.
 */
package com.alsavo.app.submodules2.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.google.gson.annotations.SerializedName;

/**
 * The tab strip of the sub modules page: its style (0 = the page's own strip), height, background,
 * cursor, spacing, texts (size, colours, enlarged current tab) and title type, and the tab
 * pictures' ratio and padding.
 */
public class DDConfigSubModules2 extends DDComponentStyle {

	@SerializedName(value = "columnStyle", alternate = "column_style")
	public int columnStyle;

	/**
	 * Raw height, 40 unless the config sets it; it is private so callers get it converted through
	 * getColumnHeight.
	 */
	@SerializedName(value = "columnHeight", alternate = "column_height")
	private float columnHeight = 40;

	@SerializedName(value = "columnBg", alternate = "column_bg")
	public DDImageColor columnBg = new DDImageColor();

	@SerializedName(value = "columnCursorType", alternate = "column_cursorType")
	public int columnCursorType;

	@SerializedName(value = "columnCursorColor", alternate = "column_cursorColor")
	public DDColor columnCursorColor;

	@SerializedName(value = "columnIsSplit", alternate = "column_isSplit")
	public boolean columnIsSplit;

	/**
	 * Raw gap between tabs, 12 by default, handed out only after conversion by getColumnSpace.
	 */
	@SerializedName(value = "columnSpace", alternate = "column_space")
	private float columnSpace = 12;

	@SerializedName(value = "columnTextSize", alternate = "column_textSize")
	public int columnTextSize = 15;

	@SerializedName(value = "columnTextNorColor", alternate = "column_textNorColor")
	public DDColor columnTextNorColor;

	@SerializedName(value = "columnTextCurColor", alternate = "column_textCurColor")
	public DDColor columnTextCurColor;

	@SerializedName(value = "columnTitleType", alternate = "column_titleType")
	public String columnTitleType;

	@SerializedName(value = "isTextEnlarged", alternate = "is_textEnlarged")
	public boolean isTextEnlarged;

	@SerializedName(value = "textEnlargedSize", alternate = "text_enlargedSize")
	public float textEnlargedSize;

	@SerializedName(value = "imageWHScale", alternate = "image_whScale")
	public float imageWHScale;

	/**
	 * Stays null when the config gives no padding; getImagePadding then returns an empty DDMargins
	 * instead of converting null.
	 */
	@SerializedName(value = "imagePadding", alternate = "image_padding")
	private DDMargins imagePadding;

	public int getColumnHeight() {
		return getRealSize(columnHeight);
	}

	public int getColumnSpace() {
		return getRealSize(columnSpace);
	}

	public DDMargins getImagePadding() {
		return imagePadding != null ? getRealMargins(imagePadding) : new DDMargins();
	}
}

/*
 * Holds the filter node's tab bar style as Gson reads it. Each key is accepted in camelCase or its
 * snake_case alternate. Private size fields are reached only through getters that pass them
 * through the inherited getRealSize or getRealMargins. Public fields such as textSize,
 * imageWHScale or textEnlargedSize are handed out as stored.
 */
package com.alsavo.view.page.list.filter;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * The filter node's tab bar: its height, side margins and background; each tab's title style
 * (type), text and image sizes and colours; and with advanceConfig the cursor and the dividers.
 */
public class DDConfigCmpFilterNode extends DDComponentStyleBase {
	public DDImageColor bg;
	public String type = "title";
	@SerializedName(value = "marginLeft", alternate = "margin_left")
	private float marginLeft;
	@SerializedName(value = "marginRight", alternate = "margin_right")
	private float marginRight;
	private float gap;
	private float space;
	@SerializedName(value = "isSplit", alternate = "is_split")
	public boolean isSplit;
	@SerializedName(value = "textSize", alternate = "text_size")
	public int textSize = 14;
	@SerializedName(value = "textNorColor", alternate = "text_nor_color")
	public DDColor textNorColor;
	@SerializedName(value = "textCurColor", alternate = "text_cur_color")
	public DDColor textCurColor;
	@SerializedName(value = "isTextEnlarged", alternate = "is_text_enlarged")
	public boolean isTextEnlarged;
	@SerializedName(value = "textEnlargedSize", alternate = "text_enlarged_size")
	public float textEnlargedSize;
	@SerializedName(value = "imageWidth", alternate = "image_width")
	private float imageWidth;
	@SerializedName(value = "imageHeight", alternate = "image_height")
	private float imageHeight;
	@SerializedName(value = "imageWHScale", alternate = "image_wh_scale")
	public float imageWHScale;
	@SerializedName(value = "imagePadding", alternate = "image_padding")
	private DDMargins imagePadding;
	@SerializedName(value = "advanceConfig", alternate = "advance_config")
	public boolean advanceConfig;
	@SerializedName(value = "cursorType", alternate = "cursor_type")
	public int cursorType;
	@SerializedName(value = "cursorColor", alternate = "cursor_color")
	public DDColor cursorColor;
	@SerializedName(value = "cursorWidth", alternate = "cursor_width")
	private float cursorWidth;
	@SerializedName(value = "cursorHeight", alternate = "cursor_height")
	private float cursorHeight;
	@SerializedName(value = "cursorWidthWrapContent", alternate = "cursor_width_wrap_content")
	public boolean cursorWidthWrapContent;
	@SerializedName(value = "cursorExtraWidth", alternate = "cursor_extra_width")
	private float cursorExtraWidth;
	@SerializedName(value = "cursorMargins", alternate = "cursor_margins")
	private DDMargins cursorMargins;

	/**
	 * Each size getter converts the stored value through the inherited getRealSize on every call.
	 * A key missing from the JSON leaves the float at 0 before conversion.
	 */
	public int getMarginLeft() {
		return getRealSize(marginLeft);
	}

	public int getMarginRight() {
		return getRealSize(marginRight);
	}

	public int getGap() {
		return getRealSize(gap);
	}

	public int getSpace() {
		return getRealSize(space);
	}

	public int getImageWidth() {
		return getRealSize(imageWidth);
	}

	public int getImageHeight() {
		return getRealSize(imageHeight);
	}

	/**
	 * An unset padding yields a fresh, empty DDMargins, so callers can read it without a null
	 * check.
	 */
	public DDMargins getImagePadding() {
		return imagePadding != null ? getRealMargins(imagePadding) : new DDMargins();
	}

	public int getCursorWidth() {
		return getRealSize(cursorWidth);
	}

	public int getCursorHeight() {
		return getRealSize(cursorHeight);
	}

	public int getCursorExtraWidth() {
		return getRealSize(cursorExtraWidth);
	}

	/**
	 * Unlike getImagePadding, an unset cursor margin returns null, so callers have to test for it.
	 */
	public DDMargins getCursorMargins() {
		return cursorMargins != null ? getRealMargins(cursorMargins) : null;
	}
}

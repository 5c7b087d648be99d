/*
 * Gson-bound config of one form row, whose public fields are read directly. The padding, divider
 * height and divider margin are private and come out through getters that run getRealMargins or
 * getRealSize.
 */
package com.alsavo.component.form.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetContainer;
import com.google.gson.annotations.SerializedName;

/**
 * One form row: an icon and title at the left, the input widget (with its edit mode and width
 * weight) at the right, and the divider under the row; hidden rows are not shown.
 */
public class DDComponentStyleConfigWidgetFormRow extends DDComponentStyleConfigWidgetContainer {
	public boolean hidden;
	public String icon;
	/**
	 * Defaults to true, so the title shows unless the JSON turns it off.
	 */
	@SerializedName(value = "isTextVisiable", alternate = "is_text_visiable")
	public boolean isTextVisiable = true;
	@SerializedName(value = "textTitle", alternate = "text_title")
	public String textTitle;
	@SerializedName(value = "textColor", alternate = "text_color")
	public DDColor textColor;
	@SerializedName(value = "textSize", alternate = "text_size")
	public float textSize;
	@SerializedName(value = "inputIsBold", alternate = "input_is_bold")
	public boolean inputIsBold;
	/**
	 * Read only through getTextPadding, which returns null when this is absent.
	 */
	@SerializedName(value = "textPadding", alternate = "text_padding")
	private DDMargins textPadding;
	@SerializedName(value = "dividerColor", alternate = "divider_color")
	public DDColor dividerColor;
	@SerializedName(value = "dividerHeight", alternate = "divider_height")
	private float dividerHeight;
	@SerializedName(value = "dividerMargin", alternate = "divider_margin")
	private DDMargins dividerMargin;
	public DDViewConfig widget;
	@SerializedName(value = "widgetWeight", alternate = "widget_weight")
	public float widgetWeight;
	@SerializedName(value = "inputMode", alternate = "input_mode")
	public String inputMode;

	public DDMargins getTextPadding() {
		return textPadding != null ? getRealMargins(textPadding) : null;
	}

	/**
	 * Returns 0 through getRealSize when no height is given.
	 */
	public int getDividerHeight() {
		return getRealSize(dividerHeight);
	}

	/**
	 * Falls back to an empty DDMargins when no margin is given, unlike getTextPadding, which
	 * returns null in that case.
	 */
	public DDMargins getDividerMargin() {
		return dividerMargin != null ? getRealMargins(dividerMargin) : new DDMargins();
	}
}

/*
 * Plain Gson-mapped fields for the text input's hint and limit counter, each under a camelCase key
 * with a snake_case alternate. limitHintTextSize is a public raw float, and no getter in this
 * class converts it. Numbers missing from the JSON stay 0, booleans false and colours null.
 */
package com.alsavo.component.widget.input.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.google.gson.annotations.SerializedName;

/**
 * Text input: hint, and the "typed/maximum" counter shown under the box when isLimitHint is set.
 */
public class DDComponentStyleConfigWidgetInputText extends DDComponentStyleConfigWidgetItem {

	@SerializedName(value = "textHint", alternate = "text_hint")
	public String textHint;
	@SerializedName(value = "textHintColor", alternate = "text_hint_color")
	public DDColor textHintColor;
	@SerializedName(value = "isLimitHint", alternate = "is_limit_hint")
	public boolean isLimitHint;
	@SerializedName(value = "limitHintMaximum", alternate = "limit_hint_maximum")
	public int limitHintMaximum;
	@SerializedName(value = "limitHintColor", alternate = "limit_hint_color")
	public DDColor limitHintColor;
	@SerializedName(value = "limitHintTextSize", alternate = "limit_hint_text_size")
	public float limitHintTextSize;
	@SerializedName(value = "limitHintTextIsBold", alternate = "limit_hint_text_is_bold")
	public boolean limitHintTextIsBold;
}

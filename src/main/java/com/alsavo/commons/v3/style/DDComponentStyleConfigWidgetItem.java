package com.alsavo.commons.v3.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a widget that shows one field's value: its text style, and the status texts shown in
 * place of the value when statusTextIsVisiable is set.
 */
public class DDComponentStyleConfigWidgetItem extends DDComponentStyleConfigWidget {

	@SerializedName(value = "textSize", alternate = "text_size")
	public float textSize;
	@SerializedName(value = "textColor", alternate = "text_color")
	public DDColor textColor;
	@SerializedName(value = "inputTextIsBold", alternate = "input_text_is_bold")
	public boolean inputTextIsBold;
	@SerializedName(value = "statusTextIsVisiable", alternate = "status_text_is_visiable")
	public boolean statusTextIsVisiable;
	@SerializedName(value = "enteredText", alternate = "entered_text")
	public String enteredText;
	@SerializedName(value = "notEnteredText", alternate = "not_entered_text")
	public String notEnteredText;
}

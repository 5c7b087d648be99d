/*
 * Gson-mapped colours and text sizes for a single choice picker's options, each under a camelCase
 * key with a snake_case alternate. Colours stay null when the JSON omits them.
 */
package com.alsavo.component.widget.input.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.google.gson.annotations.SerializedName;

/**
 * Single choice picker: each option's border, text colour and size, normal (Nor) and selected (Pre).
 */
public class DDComponentStyleConfigWidgetPickerRadio extends DDComponentStyleConfigWidgetItem {

	@SerializedName(value = "selectionBorderColorNor", alternate = "selection_border_color_nor")
	public DDColor selectionBorderColorNor;
	@SerializedName(value = "selectionBorderColorPre", alternate = "selection_border_color_pre")
	public DDColor selectionBorderColorPre;
	@SerializedName(value = "selectionTextColorNor", alternate = "selection_text_color_nor")
	public DDColor selectionTextColorNor;
	@SerializedName(value = "selectionTextColorPre", alternate = "selection_text_color_pre")
	public DDColor selectionTextColorPre;
	/**
	 * Both sizes start at the same 14, so unless the JSON sets them the selected option keeps the
	 * normal text size.
	 */
	@SerializedName(value = "selectionTextSizeNor", alternate = "selection_text_size_nor")
	public float selectionTextSizeNor = 14;
	@SerializedName(value = "selectionTextSizePre", alternate = "selection_text_size_pre")
	public float selectionTextSizePre = 14;
}

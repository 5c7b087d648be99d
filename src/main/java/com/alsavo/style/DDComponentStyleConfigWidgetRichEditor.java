package com.alsavo.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.google.gson.annotations.SerializedName;

/**
 * Rich text input: the HTML it starts with, and the editor page's background.
 */
public class DDComponentStyleConfigWidgetRichEditor extends DDComponentStyleConfigWidgetItem {

	@SerializedName(value = "defaultValue", alternate = "default_value")
	public String defaultValue;
	@SerializedName(value = "editorBackgroundColor", alternate = "editor_background_color")
	public DDColor editorBackgroundColor;
}

package com.alsavo.component.widget.input.style;

import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.google.gson.annotations.SerializedName;

/**
 * Reference input: defaultId and defaultTitle may hold placeholders that the view context fills.
 */
public class DDComponentStyleConfigWidgetInputReference extends DDComponentStyleConfigWidgetItem {

	@SerializedName(value = "defaultId", alternate = "default_id")
	public String defaultId;
	@SerializedName(value = "defaultTitle", alternate = "default_title")
	public String defaultTitle;
}

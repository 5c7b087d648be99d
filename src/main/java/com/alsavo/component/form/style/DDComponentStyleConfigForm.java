package com.alsavo.component.form.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.google.gson.annotations.SerializedName;

/**
 * Form component: its rows (widgetFormGroups) and background; the content is created in the
 * config's model.
 */
public class DDComponentStyleConfigForm extends DDComponentStyleConfigWidget {
	@SerializedName(value = "widgetFormGroups", alternate = "widget_form_groups")
	public DDViewConfigList widgetFormGroups;
	public DDColor bg;
}

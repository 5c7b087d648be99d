package com.alsavo.commons.v3.config;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a layout component: the widget shown as its content.
 */
public class DDLayoutComponentStyle extends DDComponentStyleBase {

    @SerializedName(value = "contentWidget", alternate = {"content_widget"})
    public DDViewConfig contentWidget;
}

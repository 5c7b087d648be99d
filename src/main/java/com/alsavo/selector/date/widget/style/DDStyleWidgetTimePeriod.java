/*
 * Style of the time period widget as read from JSON. It covers the start and end hints with their
 * text size and color, the text between them with its own size and color, the text padding, and an
 * int selectorType.
 */
package com.alsavo.selector.date.widget.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Time period widget: the start and end hints and text style, the text between them, and which
 * date selector opens (selectorType).
 */
public class DDStyleWidgetTimePeriod extends DDComponentStyleBase {
    /**
     * Each field reads its camelCase name or the snake_case alternate; Gson writes the camelCase
     * name.
     */
    @SerializedName(value = "startTimeText", alternate = "start_time_text")
    public String startTimeText;
    @SerializedName(value = "endTimeText", alternate = "end_time_text")
    public String endTimeText;
    @SerializedName(value = "timeTextSize", alternate = "time_text_size")
    public float timeTextSize = 14;
    @SerializedName(value = "timeTextColor", alternate = "time_text_color")
    public DDColor timeTextColor;
    @SerializedName(value = "textPadding", alternate = "text_padding")
    private DDMargins textPadding;
    /**
     * Shown between the start and end times.
     */
    @SerializedName(value = "preiodTimeText", alternate = "preiod_time_text")
    public String preiodTimeText = "至";
    @SerializedName(value = "preiodTimeTextSize", alternate = "preiod_time_text_size")
    public float preiodTimeTextSize = 14;
    @SerializedName(value = "preiodTimeTextColor", alternate = "preiod_time_text_color")
    public DDColor preiodTimeTextColor;
    @SerializedName(value = "selectorType", alternate = "selector_type")
    public int selectorType;

    /**
     * Without a configured padding this returns a new empty DDMargins; otherwise the configured
     * padding passes through getRealMargins.
     */
    public DDMargins getTextPadding() {
        return textPadding != null ? getRealMargins(textPadding) : new DDMargins();
    }
}

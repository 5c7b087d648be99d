package com.alsavo.cmp.timeddiscount;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Timed discount bar: its background colour (margins from the base style).
 */
public class DDTimedDiscountStyle extends DDComponentStyleBase {
    @SerializedName(value = "bgColor", alternate = "bg_color")
    public DDColor bgColor = new DDColor();
}

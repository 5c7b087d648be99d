/*
 * Style keys of the promote card; Gson accepts either the camelCase or the snake_case key for each
 * field.
 */
package com.alsavo.cmp.promotecard;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Promote card: the card title's text, the tabs' corner and border, and the coupon and
 * reach-discount tags' fill colours.
 */
public class DDPromoteCardStyle extends DDComponentStyleBase {
    /**
     * Starts at 14, and the colour fields start as fresh DDColor objects rather than null.
     */
    @SerializedName(value = "titleTextSize", alternate = "title_text_size")
    public int titleTextSize = 14;
    @SerializedName(value = "titleTextColor", alternate = "title_text_color")
    public DDColor titleTextColor = new DDColor();
    /**
     * Corner radius and border width both start at 0.
     */
    @SerializedName(value = "tabCornerRadius", alternate = "tab_corner_radius")
    public int tabCornerRadius;
    @SerializedName(value = "tabBorderWidth", alternate = "tab_border_width")
    public int tabBorderWidth;
    @SerializedName(value = "tabBorderColor", alternate = "tab_border_color")
    public DDColor tabBorderColor = new DDColor();
    @SerializedName(value = "couponFillColor", alternate = "coupon_fill_color")
    public DDColor couponFillColor = new DDColor();
    @SerializedName(value = "reachDiscountFillColor", alternate = "reach_discount_fill_color")
    public DDColor reachDiscountFillColor = new DDColor();
}

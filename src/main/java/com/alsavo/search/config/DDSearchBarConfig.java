/*
 * Gson fills the input bar's style. Every field is private, so callers read it only through
 * getters. The height-like values and margins are scaled by getRealSize or getRealMargins. The
 * three text sizes, the colours and the strings are returned exactly as stored. Whether the
 * divider shows is worked out from three fields together. The input box's rounded background is
 * built on demand from its colour and radius.
 */
package com.alsavo.search.config;

import android.graphics.drawable.Drawable;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.google.gson.annotations.SerializedName;

/**
 * Style of the search page's input bar, filled by Gson: the bar, the input box, the cancel button and the divider
 * below. Sizes and margins are read through the getters, which scale them to the screen.
 */
public class DDSearchBarConfig extends DDViewConfig {
    /**
     * bg has no initial value and getBg returns it unscaled, so callers must handle null.
     */
    @SerializedName(value = "bg")
    private DDImageColor bg;
    /**
     * The raw bar height starts at 44 and the input box height at 30. Both are scaled in their
     * getters.
     */
    @SerializedName(value = "height")
    private int height = 44;
    @SerializedName(value = "inputBoxHeight", alternate = "input_box_height")
    private int inputBoxHeight = 30;
    /**
     * The margins and padding start as null and are passed to getRealMargins even then.
     */
    @SerializedName(value = "inputBoxMargin", alternate = "input_box_margin")
    private DDMargins inputBoxMargin;
    @SerializedName(value = "inputBoxPadding", alternate = "input_box_padding")
    private DDMargins inputBoxPadding;
    /**
     * This colour and the radius below feed only getIconBackground; neither has a getter of its
     * own.
     */
    @SerializedName(value = "inputBoxBg", alternate = "input_box_bg")
    private DDColor inputBoxBg = new DDColor("#f0f0f0");
    @SerializedName(value = "inputBoxRadius", alternate = "input_box_radius")
    private float inputBoxRadius = 4;
    /**
     * The alignment is a plain string that starts as "left". getInputBoxTextAlignment returns it
     * as is.
     */
    @SerializedName(value = "inputBoxTextAlignment", alternate = "input_box_text_alignment")
    private String inputBoxTextAlignment = "left";
    @SerializedName(value = "inputBoxPlaceHoldText", alternate = "input_box_place_hold_text")
    private String inputBoxPlaceHoldText = "";
    @SerializedName(value = "inputBoxPlaceHoldSize", alternate = "input_box_place_hold_size")
    private int inputBoxPlaceHoldSize = 14;
    @SerializedName(value = "inputBoxPlaceHoldColor", alternate = "input_box_place_hold_color")
    private DDColor inputBoxPlaceHoldColor = new DDColor("#999999");
    @SerializedName(value = "inputBoxTextSize", alternate = "input_box_text_size")
    private int inputBoxTextSize = 14;
    @SerializedName(value = "inputBoxTextColor", alternate = "input_box_text_color")
    private DDColor inputBoxTextColor = new DDColor("#333333");
    /**
     * It has no initial value, so getInputBoxCursorColor returns null unless the JSON sets it.
     */
    @SerializedName(value = "inputBoxCursorColor", alternate = "input_box_cursor_color")
    private DDColor inputBoxCursorColor;
    @SerializedName(value = "cancelBtnTextSize", alternate = "cancel_btn_text_size")
    private int cancelBtnTextSize = 15;
    @SerializedName(value = "cancelBtnTextColor", alternate = "cancel_btn_text_color")
    private DDColor cancelBtnTextColor = new DDColor("#333333");
    @SerializedName(value = "cancelBtnMargin", alternate = "cancel_btn_margin")
    private DDMargins cancelBtnMargin;
    /**
     * The flag starts false, and dividerBg starts null. Both must be set for isDividerVisible to
     * hold.
     */
    @SerializedName(value = "dividerVisible", alternate = "divider_visible")
    private boolean dividerVisible;
    @SerializedName(value = "dividerHeight", alternate = "divider_height")
    private int dividerHeight = 1;
    @SerializedName(value = "dividerBg", alternate = "divider_bg")
    private DDImageColor dividerBg;

    public DDImageColor getBg() { return bg; }
    public int getHeight() { return getRealSize(height); }
    public int getInputBoxHeight() { return getRealSize(inputBoxHeight); }
    public DDMargins getInputBoxMargin() { return getRealMargins(inputBoxMargin); }
    public DDMargins getInputBoxPadding() { return getRealMargins(inputBoxPadding); }
    public String getInputBoxTextAlignment() { return inputBoxTextAlignment; }
    public String getInputBoxPlaceHoldText() { return inputBoxPlaceHoldText; }
    /**
     * The text sizes are returned unscaled, unlike the heights above. For example, the default
     * placeholder size comes back as 14.
     */
    public int getInputBoxPlaceHoldSize() { return inputBoxPlaceHoldSize; }
    public DDColor getInputBoxPlaceHoldColor() { return inputBoxPlaceHoldColor; }
    public int getInputBoxTextSize() { return inputBoxTextSize; }
    public DDColor getInputBoxTextColor() { return inputBoxTextColor; }
    public DDColor getInputBoxCursorColor() { return inputBoxCursorColor; }
    public int getCancelBtnTextSize() { return cancelBtnTextSize; }
    public DDColor getCancelBtnTextColor() { return cancelBtnTextColor; }
    public DDMargins getCancelBtnMargin() { return getRealMargins(cancelBtnMargin); }
    /**
     * All three conditions must hold. With dividerVisible true but a dividerBg whose color is
     * null, this returns false.
     */
    public boolean isDividerVisible() { return dividerVisible && dividerBg != null && dividerBg.color != null; }
    /**
     * The raw divider height starts at 1 before scaling.
     */
    public int getDividerHeight() { return getRealSize(dividerHeight); }
    public DDImageColor getDividerBg() { return dividerBg; }

    /** The input box's rounded background. */
    public Drawable getIconBackground() {
        // inputBoxBg fills both colour arguments and no border is passed. The radius is scaled
        // from inputBoxRadius, which starts at 4.
        return DDBackgroundUtil.getBackgroundDrawableSingle(inputBoxBg, inputBoxBg, null, getRealSize(inputBoxRadius));
    }
}

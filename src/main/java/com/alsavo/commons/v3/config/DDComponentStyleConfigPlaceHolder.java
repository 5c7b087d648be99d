/*
 * Style for a placeholder view on top of DDComponentItemStyle. Boolean flags switch the
 * placeholder, its icon, its text and its click event on or off, and the other fields hold icon,
 * text, background and height settings. Values are stored as parsed from JSON under camelCase or
 * snake_case names, and the size getters return them through the inherited getRealSize.
 */
package com.alsavo.commons.v3.config;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.google.gson.annotations.SerializedName;

public class DDComponentStyleConfigPlaceHolder extends DDComponentItemStyle {

    public boolean enable;
    @SerializedName(value = "iconEnable", alternate = {"icon_enable"})
    public boolean iconEnable;
    @SerializedName(value = "textEnable", alternate = {"text_enable"})
    public boolean textEnable;
    @SerializedName(value = "eventEnable", alternate = {"event_enable"})
    public boolean eventEnable;
    @SerializedName(value = "eventUri", alternate = {"event_uri"})
    public String eventUri;

    public DDImage icon;
    @SerializedName(value = "iconWidth", alternate = {"icon_width"})
    public int iconWidth;
    @SerializedName(value = "iconHeight", alternate = {"icon_height"})
    public int iconHeight;
    @SerializedName(value = "iconTextPadding", alternate = {"icon_text_padding"})
    public float iconTextPadding;


    public String text;
    @SerializedName(value = "textColor", alternate = {"text_color"})
    public DDColor textColor;
    @SerializedName(value = "textSize", alternate = {"text_size"})
    public int textSize;

    public DDImageColor bg;

    //固定高度
    @SerializedName(value = "fixedHeight", alternate = {"fixed_height"})
    public int fixedHeight;

    @SerializedName(value = "heightStyle", alternate = {"height_style"})
    public int heightStyle;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIconTextPadding(float iconTextPadding) {
        this.iconTextPadding = iconTextPadding;
    }

    public void setEventEnable(boolean eventEnable) {
        this.eventEnable = eventEnable;
    }

    /**
     * Overrides the inherited setter and writes this class's own eventUri field.
     */
    @Override
    public void setEventUri(String eventUri) {
        this.eventUri = eventUri;
    }

    public void setIconEnable(boolean iconEnable) {
        this.iconEnable = iconEnable;
    }

    public void setTextEnable(boolean textEnable) {
        this.textEnable = textEnable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(DDColor textColor) {
        this.textColor = textColor;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setBg(DDImageColor bg) {
        this.bg = bg;
    }

    public void setHeightStyle(int heightStyle) {
        this.heightStyle = heightStyle;
    }

    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setIcon(DDImage icon) {
        this.icon = icon;
    }

    /**
     * @return 固定高度的真实尺寸
     */
    public int getFixedHeight() {
        return getRealSize(fixedHeight);
    }

    /**
     * Unlike the other size getters, this one returns a float, although its value still comes from
     * getRealSize.
     */
    public float getIconTextPadding() {
        return getRealSize(iconTextPadding);
    }
    public int getIconHeight() {
        return getRealSize(iconHeight);
    }

    public int getIconWidth() {
        return getRealSize(iconWidth);
    }

    public int getTextSize() {
        return getRealSize(textSize);
    }

    /**
     * Not configurable: it always resolves the constant 10 through getRealSize, whatever
     * fixedHeight or heightStyle holds.
     */
    public int getFixedHeightPadding() {
        return getRealSize(10);
    }
    /**
     * Returns 0 when textColor is unset, so callers cannot tell an unset colour from an explicit
     * 0.
     */
    public int getTextColor() {
        return textColor != null ? textColor.getColor() : 0;
    }
}

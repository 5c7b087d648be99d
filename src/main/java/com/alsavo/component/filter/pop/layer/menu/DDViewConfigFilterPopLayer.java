/*
 * Gson-bound config of the filter pop layer's menu, where each field takes its camelCase key or
 * the snake_case alternate. The getters return sizes and padding after getRealSize or
 * getRealMargins, and return colours, flags and text sizes as they were read.
 */
package com.alsavo.component.filter.pop.layer.menu;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * The filter pop layer: the menu's background, stroke, shadow and dividers, and its items' text and
 * background for the normal (Nor) and selected (Sel) state.
 */
public class DDViewConfigFilterPopLayer extends DDViewConfig {
    /**
     * No initializer, so this and the stroke and shadow colours are null when the JSON lacks them.
     */
    @SerializedName(value = "menuBgColor", alternate = "menu_bg_color")
    private DDColor menuBgColor;
    @SerializedName(value = "menuStrokeSize", alternate = "menu_stroke_size")
    private float menuStrokeSize;
    @SerializedName(value = "menuStrokeColor", alternate = "menu_stroke_color")
    private DDColor menuStrokeColor;
    @SerializedName(value = "menuShadowIsOpen", alternate = "menu_shadow_is_open")
    private boolean menuShadowIsOpen;
    @SerializedName(value = "menuShadowColor", alternate = "menu_shadow_color")
    private DDColor menuShadowColor;
    @SerializedName(value = "menuDividerHeight", alternate = "menu_divider_height")
    private float menuDividerHeight;
    /**
     * Keeps this empty DDColor when the JSON has no such key, since the class's no-argument
     * constructor runs the initializers. The same holds for the item text colours and text sizes
     * below.
     */
    @SerializedName(value = "menuDividerColor", alternate = "menu_divider_color")
    private DDColor menuDividerColor = new DDColor();
    @SerializedName(value = "menuItemPadding", alternate = "menu_item_padding")
    private DDMargins menuItemPadding;
    /**
     * Both text sizes default to 14, and their getters return them unconverted, unlike the stroke
     * and divider sizes.
     */
    @SerializedName(value = "menuItemTextSizeNor", alternate = "menu_item_text_size_nor")
    private float menuItemTextSizeNor = 14;
    @SerializedName(value = "menuItemTextSizeSel", alternate = "menu_item_text_size_sel")
    private float menuItemTextSizeSel = 14;
    @SerializedName(value = "menuItemTextColorNor", alternate = "menu_item_text_color_nor")
    private DDColor menuItemTextColorNor = new DDColor();
    @SerializedName(value = "menuItemTextColorSel", alternate = "menu_item_text_color_sel")
    private DDColor menuItemTextColorSel = new DDColor();
    @SerializedName(value = "menuItemTextIsBold", alternate = "menu_item_text_is_bold")
    private boolean menuItemTextIsBold;
    /**
     * Public and with no getter, unlike the other fields; both item background colours are read
     * directly and may be null.
     */
    @SerializedName(value = "menuItemBgColorNor", alternate = "menu_item_bg_color_nor")
    public DDColor menuItemBgColorNor;
    @SerializedName(value = "menuItemBgColorSel", alternate = "menu_item_bg_color_sel")
    public DDColor menuItemBgColorSel;

    public DDColor getMenuBgColor() {
        return menuBgColor;
    }

    /**
     * Converts the stored float through getRealSize to an int; it stays 0 when the key is absent.
     */
    public int getMenuStrokeSize() {
        return getRealSize(menuStrokeSize);
    }

    public DDColor getMenuStrokeColor() {
        return menuStrokeColor;
    }

    public boolean isMenuShadowIsOpen() {
        return menuShadowIsOpen;
    }

    public DDColor getMenuShadowColor() {
        return menuShadowColor;
    }

    public int getMenuDividerHeight() {
        return getRealSize(menuDividerHeight);
    }

    public DDColor getMenuDividerColor() {
        return menuDividerColor;
    }

    /**
     * Returns null, not an empty DDMargins, when no padding was given, so callers must check for
     * it.
     */
    public DDMargins getMenuItemPadding() {
        return menuItemPadding != null ? getRealMargins(menuItemPadding) : null;
    }

    public float getMenuItemTextSizeNor() {
        return menuItemTextSizeNor;
    }

    public float getMenuItemTextSizeSel() {
        return menuItemTextSizeSel;
    }

    public DDColor getMenuItemTextColorNor() {
        return menuItemTextColorNor;
    }

    public DDColor getMenuItemTextColorSel() {
        return menuItemTextColorSel;
    }

    public boolean isMenuItemTextIsBold() {
        return menuItemTextIsBold;
    }
}

/*
 * Gson fills this style from JSON. Fields that need no scaling are public and read directly. Sizes
 * and margins are private and can only be read through one-line getters that call getRealSize or
 * getRealMargins. Every field starts with an initial value except searchIcon and searchBarMargin,
 * which stay null until the JSON sets them.
 */
package com.alsavo.search.component;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Style of the search bar component (list_search, nav_search or the search widget), filled by Gson: the bar, its
 * hint, icon and border. Sizes and margins are read through the getters, which scale them to the screen.
 */
public class DDSearchViewStyle extends DDComponentStyleBase {
    @SerializedName(value = "searchStyle", alternate = "search_style")
    public int searchStyle = 1;
    /**
     * bg has no SerializedName, so Gson reads it from the key "bg", its field name. gap below
     * works the same way with the key "gap".
     */
    public DDColor bg = new DDColor("#ffffff");
    @SerializedName(value = "searchBgColor", alternate = "search_bg_color")
    public DDColor searchBgColor = new DDColor("#f0f0f0");
    /**
     * It starts as an empty string, not null, so it can be used as text without a null check.
     */
    @SerializedName(value = "searchText", alternate = "search_text")
    public String searchText = "";
    @SerializedName(value = "searchIcon", alternate = "search_icon")
    public DDImage searchIcon;
    @SerializedName(value = "hintVisible", alternate = "hint_visible")
    public boolean hintVisible = true;
    @SerializedName(value = "hintSize", alternate = "hint_size")
    public float hintSize = 14;
    @SerializedName(value = "hintColor", alternate = "hint_color")
    public DDColor hintColor = new DDColor("#999999");
    @SerializedName(value = "hintIsBold", alternate = "hint_is_bold")
    public boolean hintIsBold;
    @SerializedName(value = "iconVisible", alternate = "icon_visible")
    public boolean iconVisible = true;
    /**
     * The raw width starts at 16 and the gap at 5. Both are scaled in their getters.
     */
    @SerializedName(value = "iconWidth", alternate = "icon_width")
    private int iconWidth = 16;
    private int gap = 5;
    @SerializedName(value = "borderColor", alternate = "border_color")
    public DDColor borderColor = new DDColor("#00000000");
    @SerializedName(value = "borderRadius", alternate = "border_radius")
    private int borderRadius = 4;
    /**
     * The raw border width starts at 0. The search bar width starts at 0 too, while the bar height
     * starts at 30.
     */
    @SerializedName(value = "borderWidth", alternate = "border_width")
    private float borderWidth;
    @SerializedName(value = "searchBarWidth", alternate = "search_bar_width")
    private int searchBarWidth;
    @SerializedName(value = "searchBarHeight", alternate = "search_bar_height")
    private int searchBarHeight = 30;
    @SerializedName(value = "searchBarMargin", alternate = "search_bar_margin")
    private DDMargins searchBarMargin;

    public int getIconWidth() { return getRealSize(iconWidth); }
    public int getGap() { return getRealSize(gap); }
    public int getBorderRadius() { return getRealSize(borderRadius); }
    /**
     * The int from getRealSize is widened to float here.
     */
    public float getBorderWidth() { return getRealSize(borderWidth); }
    public int getSearchBarWidth() { return getRealSize(searchBarWidth); }
    public int getSearchBarHeight() { return getRealSize(searchBarHeight); }
    /**
     * Unlike the path button config, this passes searchBarMargin to getRealMargins even while it
     * is null.
     */
    public DDMargins getSearchBarMargin() { return getRealMargins(searchBarMargin); }
}

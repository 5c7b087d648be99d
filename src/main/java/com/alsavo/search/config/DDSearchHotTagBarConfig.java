/*
 * Gson fills this keyword bar's style. Every field is private, and only some fields have getters.
 * The header's height, margins and border, and the keyword spacing and padding, are scaled by
 * getRealSize, getRealMargins or getRealBorder. The text sizes and colours are returned as stored.
 * The keyword tag's colour, border and radius have no getters; they reach callers only inside the
 * drawable from getKeyWordBg. The header drawable is built the same way from headerBg and the
 * scaled header border.
 */
package com.alsavo.search.config;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a keyword bar of the search page (hot keywords), filled by Gson: its header and its keyword tags.
 * Sizes and margins are read through the getters, which scale them to the screen.
 */
public class DDSearchHotTagBarConfig extends DDViewConfig {
    /**
     * The bar starts visible. The JSON must set false to hide it.
     */
    @SerializedName(value = "visible")
    private boolean visible = true;
    @SerializedName(value = "headerText", alternate = "header_text")
    private String headerText = "";
    /**
     * headerBg and headerBorder have no initial value, so the header background may be built from
     * null inputs.
     */
    @SerializedName(value = "headerBg", alternate = "header_bg")
    private DDImageColor headerBg;
    @SerializedName(value = "headerBorder", alternate = "header_border")
    private DDBorder headerBorder;
    @SerializedName(value = "headerTextSize", alternate = "header_text_size")
    private int headerTextSize = 14;
    @SerializedName(value = "headerTextColor", alternate = "header_text_color")
    private DDColor headerTextColor = new DDColor("#666666");
    @SerializedName(value = "headerTextMargin", alternate = "header_text_margin")
    private DDMargins headerTextMargin;
    /**
     * The raw header height starts at 40 before scaling.
     */
    @SerializedName(value = "headerHeight", alternate = "header_height")
    private int headerHeight = 40;
    @SerializedName(value = "headerMargin", alternate = "header_margin")
    private DDMargins headerMargin;
    @SerializedName(value = "recordMargin", alternate = "record_margin")
    private DDMargins recordMargin;
    /**
     * The gaps between keyword rows and columns start at 8 and 10, and both are scaled in their
     * getters.
     */
    @SerializedName(value = "keywordsRowSpace", alternate = "keywords_row_space")
    private int keywordsRowSpace = 8;
    @SerializedName(value = "keywordsColumnSpace", alternate = "keywords_column_space")
    private int keywordsColumnSpace = 10;
    @SerializedName(value = "keywordsTextSize", alternate = "keywords_text_size")
    private int keywordsTextSize = 13;
    @SerializedName(value = "keywordsTextColor", alternate = "keywords_text_color")
    private DDColor keywordsTextColor = new DDColor("#333333");
    @SerializedName(value = "keywordsPadding", alternate = "keywords_padding")
    private DDMargins keywordsPadding;
    @SerializedName(value = "keywordsBg", alternate = "keywords_bg")
    private DDColor keywordsBg = new DDColor("#f0f0f0");
    @SerializedName(value = "keywordsBorder", alternate = "keywords_border")
    private DDBorder keywordsBorder;
    /**
     * The tag radius is a float that starts at 4. It is scaled only inside getKeyWordBg.
     */
    @SerializedName(value = "keywordsRadius", alternate = "keywords_radius")
    private float keywordsRadius = 4;

    public boolean isVisible() { return visible; }
    public String getHeaderText() { return headerText; }
    public DDImageColor getHeaderBg() { return headerBg; }
    public DDBorder getHeaderBorder() { return getRealBorder(headerBorder); }
    /**
     * The header and keyword text sizes are returned unscaled, for example 14 and 13 by default.
     */
    public int getHeaderTextSize() { return headerTextSize; }
    public DDColor getHeaderTextColor() { return headerTextColor; }
    public DDMargins getHeaderTextMargin() { return getRealMargins(headerTextMargin); }
    public int getHeaderHeight() { return getRealSize(headerHeight); }
    public DDMargins getHeaderMargin() { return getRealMargins(headerMargin); }
    public DDMargins getRecordMargin() { return getRealMargins(recordMargin); }
    public int getKeywordsRowSpace() { return getRealSize(keywordsRowSpace); }
    public int getKeywordsColumnSpace() { return getRealSize(keywordsColumnSpace); }
    public int getKeywordsTextSize() { return keywordsTextSize; }
    public DDColor getKeywordsTextColor() { return keywordsTextColor; }
    public DDMargins getKeywordsPadding() { return getRealMargins(keywordsPadding); }

    /** The header row's background: its colour or image and border. */
    public Drawable getHeaderBackground() {
        // The scaled header border is used with a radius of 0, so the header has square corners.
        return DDBackgroundUtil.getBackgroundDrawableSingle(headerBg, getHeaderBorder(), 0f);
    }

    /** The background of one keyword tag. */
    public Drawable getKeyWordBg(View tag) {
        // keywordsBg fills both colour arguments. The border and the radius, which starts at 4,
        // are scaled here on each call.
        return DDBackgroundUtil.getBackgroundDrawableSingle(keywordsBg, keywordsBg, getRealBorder(keywordsBorder), getRealSize(keywordsRadius));
    }
}

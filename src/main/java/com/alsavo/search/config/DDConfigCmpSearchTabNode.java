/*
 * Gson fills the tab style. Colours, text sizes and flags are public and read as given. Heights,
 * spacing, margins, the corner radius and the border are private and only come out through getters
 * that call getRealSize or getRealBorder.
 */
package com.alsavo.search.config;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * Style of the search results' model tabs, filled by Gson. Sizes are read through the getters, which scale them.
 */
public class DDConfigCmpSearchTabNode extends DDViewConfig {
    /**
     * bg, height and space have no SerializedName, so Gson reads them from the keys "bg", "height"
     * and "space".
     */
    public DDColor bg = new DDColor("#ffffff");
    @SerializedName(value = "cursorType", alternate = "cursor_type")
    public int cursorType = 1;
    /**
     * cursorColor, textNorColor and textCurColor have no initial value. They stay null unless the
     * JSON sets them.
     */
    @SerializedName(value = "cursorColor", alternate = "cursor_color")
    public DDColor cursorColor;
    @SerializedName(value = "isSplit", alternate = "is_split")
    public boolean isSplit = true;
    @SerializedName(value = "textSize", alternate = "text_size")
    public int textSize = 14;
    @SerializedName(value = "textNorColor", alternate = "text_nor_color")
    public DDColor textNorColor;
    @SerializedName(value = "textCurColor", alternate = "text_cur_color")
    public DDColor textCurColor;
    @SerializedName(value = "isTextEnlarged", alternate = "is_text_enlarged")
    public boolean isTextEnlarged;
    /**
     * This size is a float that starts at 16, while textSize is an int that starts at 14.
     */
    @SerializedName(value = "textEnlargedSize", alternate = "text_enlarged_size")
    public float textEnlargedSize = 16;
    /**
     * The raw height starts at 45 before scaling. space and both margins start at 0.
     */
    private int height = 45;
    private int space;
    @SerializedName(value = "marginLeft", alternate = "margin_left")
    private int marginLeft;
    @SerializedName(value = "marginRight", alternate = "margin_right")
    private int marginRight;
    @SerializedName(value = "cornerRadius", alternate = "corner_radius")
    private float cornerRadius;
    @SerializedName(value = "border")
    private DDBorder border;

    public int getHeight() { return getRealSize(height); }
    public int getSpace() { return getRealSize(space); }
    public int getMarginLeft() { return getRealSize(marginLeft); }
    public int getMarginRight() { return getRealSize(marginRight); }
    /**
     * The int from getRealSize is widened to float.
     */
    public float getCornerRadius() { return getRealSize(cornerRadius); }
    /**
     * The border is read from the key "border" and always passes through getRealBorder, even when
     * it is null.
     */
    public DDBorder getItemBorder() { return getRealBorder(border); }
}

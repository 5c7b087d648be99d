/*
 * Holds the style settings for a left filter column as read by Gson and turns them into values the
 * views can apply. Each annotated field accepts either a camelCase or a snake_case JSON key. On
 * the way out, raw float sizes, borders and margins pass through the inherited getRealSize,
 * getRealBorder and getRealMargins helpers, and colors are unwrapped to ARGB ints.
 */
package com.alsavo.view.page.list.vertical_filter_node;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;
import com.google.gson.annotations.SerializedName;

public class DDConfigCmpLeftFilterNode extends DDNComponentStyleConfig {

    @SerializedName(value = "columnBorder", alternate = "column_border")
    private DDBorder columnBorder;
    @SerializedName(value = "columnItemHeight", alternate = "column_item_height")
    private float columnItemHeight;
    @SerializedName(value = "columnDividerHeight", alternate = "column_divider_height")
    private float columnDividerHeight;

    /**
     * DDColumnTab compares this against the exact strings "text" and "image"; any other value
     * makes its setConfig throw.
     */
    @SerializedName(value = "columnItemStyle", alternate = "column_item_style")
    public String columnItemStyle;
    /**
     * Read as "line" or "rect" to choose the indicator; anything else means no indicator is
     * created.
     */
    @SerializedName(value = "columnCursorType", alternate = "column_cursor_type")
    public String columnCursorType;
    @SerializedName(value = "columnCursorPosition", alternate = "column_cursor_position")
    public String columnCursorPosition;
    @SerializedName(value = "columnItemImageWidth", alternate = "column_item_image_width")
    private float columnItemImageWidth;
    @SerializedName(value = "columnItemImageHeight", alternate = "column_item_image_height")
    private float columnItemImageHeight;
    @SerializedName(value = "columnDividerMargin", alternate = "column_divider_margin")
    private DDMargins columnDividerMargin;
    @SerializedName(value = "columnCursorColor", alternate = "column_cursor_color")
    public DDColor columnCursorColor;
    @SerializedName(value = "columnCursorWidth", alternate = "column_cursor_width")
    private float columnCursorWidth;
    @SerializedName(value = "columnCursorHeight", alternate = "column_cursor_height")
    private float columnCursorHeight;

    @SerializedName(value = "columnDividerColor", alternate = "column_divider_color")
    public DDColor columnDividerColor;
    @SerializedName(value = "columnWidth", alternate = "column_width")
    private float columnWidth;

    public DDColor column_item_pre_bg_color;
    public DDColor column_item_nor_bg_color;
    public DDColor column_item_text_pre_color;
    public DDColor column_item_text_nor_color;
    public int column_item_text_pre_size;
    public int column_item_text_nor_size;

    public DDBorder getColumnBorder() {
        return getRealBorder(columnBorder);
    }

    public int getColumnWidth() {
        return getRealSize(columnWidth);
    }

    /**
     * Reads columnPadding, which is declared further down; field order has no effect on Gson or on
     * this getter.
     */
    public DDMargins getColumnPadding() {
        return getRealMargins(columnPadding);
    }

    public int getColumnCursorHeight() {
        return getRealSize(columnCursorHeight);
    }

    public int getColumnCursorWidth() {
        return getRealSize(columnCursorWidth);
    }

    public int getColumnItemHeight() {
        return getRealSize(columnItemHeight);
    }

    public DDMargins getColumnDividerMargin() {
        return getRealMargins(columnDividerMargin);
    }

    public int getColumnItemImageHeight() {
        return getRealSize(columnItemImageHeight);
    }

    public int getColumnItemImageWidth() {
        return getRealSize(columnItemImageWidth);
    }

    public int getColumnDividerHeight() {
        return getRealSize(columnDividerHeight);
    }

    @SerializedName(value = "columnPadding", alternate = "column_padding")
    private DDMargins columnPadding;


    /**
     * Each color getter returns 0 when the color is unset, which as an ARGB int is fully
     * transparent, so an unset color draws nothing instead of throwing.
     */
    public int getColumnItemPreBg() {
        return column_item_pre_bg_color != null ? column_item_pre_bg_color.getColor() : 0;
    }

    public int getColumnItemNorBg() {
        return column_item_nor_bg_color != null ? column_item_nor_bg_color.getColor() : 0;
    }

    public int getColumnCursorColor() {
        return columnCursorColor != null ? columnCursorColor.getColor() : 0;
    }

    public int getColumnTextPreColor() {
        return column_item_text_pre_color != null ? column_item_text_pre_color.getColor() : 0;
    }

    public int getColumnTextNorColor() {
        return column_item_text_nor_color != null ? column_item_text_nor_color.getColor() : 0;
    }
}

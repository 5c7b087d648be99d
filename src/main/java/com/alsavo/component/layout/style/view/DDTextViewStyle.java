/*
 * Gson-bound text style whose fields are mostly public. The line space and shadow are private and
 * read through getters, with the line space passed through getRealSize.
 */
package com.alsavo.component.layout.style.view;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Text view of a layout component: text style, lines, alignment, shadow and the default text.
 */
public class DDTextViewStyle extends DDComponentStyleBase {
    @SerializedName(value = "titleTextSize", alternate = {"title_text_size"})
    public float titleTextSize;
    @SerializedName(value = "titleTextColor", alternate = {"title_text_color"})
    public DDColor titleTextColor;
    @SerializedName(value = "titleTextFillColor", alternate = {"title_text_fill_color"})
    public DDColor titleTextFillColor;
    @SerializedName(value = "titleTextIsBold", alternate = {"title_text_is_bold"})
    public boolean titleTextIsBold;
    /**
     * Stays 0 when the JSON has no such key, and the booleans stay false.
     */
    @SerializedName(value = "titleLineNum", alternate = {"title_line_num"})
    public int titleLineNum;
    @SerializedName(value = "titleLineSpace", alternate = {"title_line_space"})
    private float titleLineSpace;
    /**
     * Has no SerializedName, so only the key alignment fills it; DDEditTextComponent passes it to
     * setTextAlign.
     */
    public String alignment;
    @SerializedName(value = "isSupportCopyContent", alternate = {"is_support_copy_content"})
    public boolean isSupportCopyContent;
    @SerializedName(value = "textMidLine", alternate = {"text_mid_line"})
    public boolean textMidLine;
    @SerializedName(value = "defaultText", alternate = {"default_text"})
    public String defaultText;
    /**
     * The main key is snake_case and the alternate is camelCase, the reverse of the other fields.
     */
    @SerializedName(value = "text_shadow", alternate = {"textShadow"})
    private DDShadow text_shadow;

    /**
     * Converts the stored float through getRealSize; the result is 0 when no line space was given.
     */
    public int getTitleLineSpace() {
        return getRealSize(titleLineSpace);
    }

    public DDShadow getText_shadow() {
        return text_shadow;
    }
}

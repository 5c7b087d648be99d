/*
 * Gson-bound image style whose fields are all public and read directly, with no getters and no
 * size conversion.
 */
package com.alsavo.component.layout.style.view;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Image view of a layout component: scale mode, mask, blur, and the default and placeholder images.
 */
public class DDImageViewStyle extends DDComponentStyleBase {
    /**
     * Here the snake_case key is the main one and camelCase is the alternate.
     */
    @SerializedName(value = "content_mode", alternate = {"contentMode"})
    public String content_mode;
    @SerializedName(value = "isIndexPicMask", alternate = {"is_index_pic_mask"})
    public boolean isIndexPicMask;
    @SerializedName(value = "indexPicMaskColor", alternate = {"index_pic_mask_color"})
    public DDColor indexPicMaskColor;
    @SerializedName(value = "defaultPic", alternate = {"default_pic"})
    public DDImageColor defaultPic;
    /**
     * Has no SerializedName, so only the key placeholder fills it.
     */
    public DDImageColor placeholder;
    @SerializedName(value = "blurEnabled", alternate = {"blur_enabled"})
    public boolean blurEnabled;
    /**
     * Stored as given; nothing here passes it through getRealSize.
     */
    @SerializedName(value = "blurRadius", alternate = {"blur_radius"})
    public float blurRadius;
}

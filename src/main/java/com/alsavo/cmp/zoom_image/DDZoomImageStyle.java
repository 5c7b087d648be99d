package com.alsavo.cmp.zoom_image;

import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Zoom image header: the picture shown when the item has none (defaultBg), and how it grows when
 * the page is pulled ("scale_h" grows the height only).
 */
public class DDZoomImageStyle extends DDComponentItemStyle {
    @SerializedName(value = "defaultBg", alternate = "default_bg")
    public DDImageColor defaultBg;
    @SerializedName(value = "scaleStyle", alternate = "scale_style")
    public String scaleStyle;
}

package com.alsavo.view.poplayer.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.config.DDConfigPage;
import com.google.gson.annotations.SerializedName;

/**
 * The pop layer (modal page): its components in a box of the given width and height (heightType
 * "exactly", else between minHeight and maxHeight) at the top, the bottom or the middle of a dimmed
 * screen (modalBg), with the box's own background (pageBg).
 */
public class DDConfigViewModalPage extends DDConfigPage {
    @SerializedName(value = "modalBg", alternate = "modal_bg")
    public DDColor modalBg;
    @SerializedName(value = "pageBg", alternate = "page_bg")
    public DDImageColor pageBg;
    private float width;
    private float height;
    @SerializedName(value = "heightType", alternate = "height_type")
    public String heightType;
    @SerializedName(value = "maxHeight", alternate = "max_height")
    private float maxHeight;
    @SerializedName(value = "minHeight", alternate = "min_height")
    private float minHeight;
    @SerializedName(value = "animationEnabled", alternate = "animation_enabled")
    public boolean animationEnabled = true;
    public String position;

    public int getWidth() {
        return width > 0 ? getRealSize(width) : android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return getRealSize(height);
    }

    public int getMaxHeight() {
        return maxHeight > 0 ? getRealSize(maxHeight) : Integer.MAX_VALUE;
    }

    public int getMinHeight() {
        return getRealSize(minHeight);
    }
}

package com.alsavo.component.layout.style.view;

import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Web view of a layout component; with collapse_enabled it is cut to collapse_height behind an
 * expand button (btn_bg).
 */
public class DDWebViewStyle extends DDComponentStyleBase {
    @SerializedName(value = "isSupportCopyContent", alternate = {"is_support_copy_content"})
    public boolean isSupportCopyContent;
    public boolean collapse_enabled;
    public boolean collapsed;
    private float collapse_height;
    public DDImageColor btn_bg;

    public int getCollapseHeight() {
        return getRealSize(collapse_height);
    }
}

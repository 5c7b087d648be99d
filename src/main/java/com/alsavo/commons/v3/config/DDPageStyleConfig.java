/*
 * Holds a page's style as Gson reads it from config JSON, with most fields taking a camelCase key
 * or a snake_case alternate. As a DDViewConfig subclass it inherits getRealMargins, which the
 * margin and padding getters pass the raw values through.
 */
package com.alsavo.commons.v3.config;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a page (and, as DDPagesConfig.globalStyle, of every page): background, theme color,
 * navigation bar, status bar and the global back button.
 */
public class DDPageStyleConfig extends DDViewConfig {

    public DDImageColor bg;

    @SerializedName(value = "themeColor", alternate = {"theme_color"})
    public DDColor themeColor;

    public DDViewConfig navbar;

    @SerializedName(value = "globalBackBtn", alternate = {"global_back_btn"})
    public DDViewConfig globalBackBtn;

    /**
     * Transient, so JSON never fills it; it stays false until code sets it after parsing.
     */
    public transient boolean useGlobalBackBtn;

    public DDMargins margins;
    public DDMargins padding;

    @SerializedName(value = "isUseGlobalStatusBar", alternate = {"is_use_global_status_bar"})
    public boolean isUseGlobalStatusBar;

    @SerializedName(value = "isSystemStatusBar", alternate = {"is_system_status_bar"})
    public boolean isSystemStatusBar;

    @SerializedName(value = "isUseTopbarStyle", alternate = {"is_use_topbar_style"})
    public boolean isUseTopbarStyle;

    @SerializedName(value = "isAutoFontColor", alternate = {"is_auto_font_color"})
    public boolean isAutoFontColor;

    /**
     * A plain String, not a DDColor like the other colors here.
     */
    @SerializedName(value = "statusBarFontColor", alternate = {"status_bar_font_color"})
    public String statusBarFontColor;

    @SerializedName(value = "beforeSlideColor", alternate = {"before_slide_color"})
    public DDColor beforeSlideColor;

    @SerializedName(value = "afterSlideColor", alternate = {"after_slide_color"})
    public DDColor afterSlideColor;

    @SerializedName(value = "isCoverSubPageNavbar", alternate = {"is_cover_sub_page_navbar"})
    public boolean isCoverSubPageNavbar;

    @SerializedName(value = "isPullRefreshEnabled", alternate = {"is_pull_refresh_enabled"})
    public boolean isPullRefreshEnabled;

    /**
     * Private and read only through isShowMore(); Java allows a field and a method with the same
     * name.
     */
    @SerializedName(value = "isShowMore", alternate = {"is_show_more"})
    private boolean isShowMore;

    public boolean isShowMore() {
        return isShowMore;
    }

    /**
     * The fields margins and padding are also public, so reading them directly skips this
     * getRealMargins conversion.
     */
    public DDMargins getMargins() {
        return getRealMargins(margins);
    }

    public DDMargins getPadding() {
        return getRealMargins(padding);
    }
}

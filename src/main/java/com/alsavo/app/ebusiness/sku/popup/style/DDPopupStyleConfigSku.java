/*
 * Gson-mapped style settings for the SKU selection popup: panel height, backdrop mask, header,
 * cancel button, input widget and bottom button. Each field accepts a camelCase or a snake_case
 * JSON key. Size getters pass raw values through the inherited getRealSize, and margin getters
 * pass them through getRealMargins before adjusting them. Setters store raw values, so the
 * conversion runs on every read.
 */
package com.alsavo.app.ebusiness.sku.popup.style;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 规格选择弹框视图配置
 */
public class DDPopupStyleConfigSku extends DDViewConfig {

    /**
     * Values of panelHeightStyle; any other value makes getPanelHeight return 0.
     */
    private static final int STYLE_HEIGHT_WRAP_CONTENT = 0;
    private static final int STYLE_HEIGHT_FIXATION = 1;

    /**
     * Chooses between wrap-content and the fixed panelHeight; see the STYLE_HEIGHT constants.
     */
    @SerializedName(value = "panelHeightStyle", alternate = "panel_height_style")
    private int panelHeightStyle;

    @SerializedName(value = "panelHeight", alternate = "panel_height")
    private float panelHeight;

    @SerializedName(value = "panelMaxHeight", alternate = "panel_max_height")
    private float panelMaxHeight;

    @SerializedName(value = "maskAlpha", alternate = "mask_alpha")
    public float maskAlpha;

    /**
     * Opaque black: alpha byte 0xFF, RGB zero.
     */
    @ColorInt
    private final static int COLOR_BACK_GROUND_MASK = 0xFF << 24;

    @SerializedName(value = "headerLayout", alternate = "header_layout")
    public DDViewConfig headerLayout;

    @SerializedName(value = "cancelBtnImage", alternate = "cancel_btn_image")
    public DDImage cancelBtnImage;

    @SerializedName(value = "cancelBtnMargin", alternate = "cancel_btn_margin")
    private DDMargins cancelBtnMargin;

    @SerializedName(value = "widgetInputSku", alternate = "widget_input_sku")
    public DDViewConfig widgetInputSku;

    /**
     * Read raw, because unlike the other bottom button sizes it has no converting getter.
     */
    @SerializedName(value = "bottomBtnTextSize", alternate = "bottom_btn_text_size")
    public int bottomBtnTextSize;

    @SerializedName(value = "bottomBtnTextColor", alternate = "bottom_btn_text_color")
    public DDColor bottomBtnTextColor;

    @SerializedName(value = "bottomBtnHeight", alternate = "bottom_btn_height")
    private float bottomBtnHeight;

    @SerializedName(value = "bottomBtnCornerRadius", alternate = "bottom_btn_corner_radius")
    private int bottomBtnCornerRadius;

    @SerializedName(value = "bottomBtnBorderWidth", alternate = "bottom_btn_border_width")
    private float bottomBtnBorderWidth;

    @SerializedName(value = "bottomBtnBgColor", alternate = "bottom_btn_bg_color")
    public DDColor bottomBtnBgColor;

    @SerializedName(value = "bottomBtnBorderColor", alternate = "bottom_btn_border_color")
    public DDColor bottomBtnBorderColor;

    @SerializedName(value = "bottomBtnMargin", alternate = "bottom_btn_margin")
    private DDMargins bottomBtnMargin;

    /**
     * Style 1 returns the converted fixed height and style 0 returns WRAP_CONTENT; any other
     * style, such as 2, falls through to 0.
     */
    public int getPanelHeight() {
        switch (panelHeightStyle) {
            case STYLE_HEIGHT_FIXATION:
                return getRealSize(panelHeight);
            case STYLE_HEIGHT_WRAP_CONTENT:
                return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return 0;
    }

    public void setPanelHeight(float panelHeight) {
        this.panelHeight = panelHeight;
    }

    /**
     * The maximum is always converted, whatever panelHeightStyle says; a wrap-content panel can
     * use it as its cap.
     */
    public int getPanelMaxHeight() {
        return getRealSize(panelMaxHeight);
    }

    public void setPanelMaxHeight(float panelMaxHeight) {
        this.panelMaxHeight = panelMaxHeight;
    }

    /**
     * Puts maskAlpha, expected from 0 to 1, into the alpha byte over black; 0.5 gives (int) 127.5
     * = 127, so 0x7F000000, and 1.0 gives 0xFF000000.
     */
    @ColorInt
    public int getMaskBackgroundColor() {
        return ((int) (maskAlpha * 255)) << 24;
    }

    public void setBottomBtnTextSize(final int bottomBtnTextSize) {
        this.bottomBtnTextSize = bottomBtnTextSize;
    }

    public int getBottomBtnHeight() {
        return getRealSize(bottomBtnHeight);
    }

    public void setBottomBtnHeight(float bottomBtnHeight) {
        this.bottomBtnHeight = bottomBtnHeight;
    }

    public int getBottomBtnCornerRadius() {
        return getRealSize(bottomBtnCornerRadius);
    }

    public void setBottomBtnCornerRadius(final int bottomBtnCornerRadius) {
        this.bottomBtnCornerRadius = bottomBtnCornerRadius;
    }

    public int getBottomBtnBorderWidth() {
        return getRealSize(bottomBtnBorderWidth);
    }

    public void setBottomBtnBorderWidth(float bottomBtnBorderWidth) {
        this.bottomBtnBorderWidth = bottomBtnBorderWidth;
    }

    /**
     * The configured top margin is always replaced by the converted value of 50, so only left,
     * right and bottom come from the config; a null from getRealMargins is returned as is.
     */
    public DDMargins getBottomBtnMargin() {
        final DDMargins margins = getRealMargins(bottomBtnMargin);
        if (margins != null) {
            // 底部按钮的上边距
            final int margin = getRealSize(50);
            margins.setTop(margin);
        }
        return margins;
    }

    public void setBottomBtnMargin(DDMargins bottomBtnMargin) {
        this.bottomBtnMargin = bottomBtnMargin;
    }

    /**
     * Builds the button drawable from the background and border colors plus the converted border
     * width and corner radius, so the raw fields are scaled here.
     */
    public Drawable getBottomBtnBackground() {
        return DDBackgroundUtil.getBackgroundDrawable(bottomBtnBgColor, null, bottomBtnBorderColor, getBottomBtnBorderWidth(), getBottomBtnCornerRadius());
    }

    /**
     * Left and bottom are forced to zero, so only the configured top and right margins take
     * effect.
     */
    public DDMargins getCancelBtnMargin() {
        final DDMargins margins = getRealMargins(cancelBtnMargin);
        if (margins != null) {
            margins.setLeft(0);
            margins.setBottom(0);
        }
        return margins;
    }

    public void setPanelHeightStyle(int panelHeightStyle) {
        this.panelHeightStyle = panelHeightStyle;
    }

    public void setMaskAlpha(float maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    public void setHeaderLayout(DDViewConfig headerLayout) {
        this.headerLayout = headerLayout;
    }

    public void setCancelBtnImage(DDImage cancelBtnImage) {
        this.cancelBtnImage = cancelBtnImage;
    }

    public void setWidgetInputSku(DDViewConfig widgetInputSku) {
        this.widgetInputSku = widgetInputSku;
    }

    public void setBottomBtnTextColor(DDColor bottomBtnTextColor) {
        this.bottomBtnTextColor = bottomBtnTextColor;
    }

    public void setBottomBtnBgColor(DDColor bottomBtnBgColor) {
        this.bottomBtnBgColor = bottomBtnBgColor;
    }

    public void setBottomBtnBorderColor(DDColor bottomBtnBorderColor) {
        this.bottomBtnBorderColor = bottomBtnBorderColor;
    }

    public void setCancelBtnMargin(DDMargins cancelBtnMargin) {
        this.cancelBtnMargin = cancelBtnMargin;
    }
}

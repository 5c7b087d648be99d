/*
 * Gson fills this config, and the menu view reads every size through a getter. Each getter passes
 * the raw design value through getRealSize or getRealMargins, so callers never see the unscaled
 * numbers. The padding getters return null when the JSON gave no padding, and they skip
 * getRealMargins in that case. The animation styles, the fold style and the sub title size are
 * kept as strings. Their values are passed on unchanged and are never scaled. The main button's
 * two images reach the view as one drawable, through getClipDrawable.
 */
package com.alsavo.pathbutton.config;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.config.DDFloatComponentConfig;
import com.google.gson.annotations.SerializedName;

/**
 * Path (floating) button menu: the main button (m: icon, title, animation) and the sub buttons it
 * folds out (s: icon, stroke, title; fold style "arc" or "line", start angle, radius, spread angle,
 * gap and animation); isTop places it under the page's bar. A float component: the page places it at its location.
 */
public class DDPathButtonConfig extends DDFloatComponentConfig {
    /**
     * Private and read through isTop(). It stays false unless the JSON sets it.
     */
    @SerializedName(value = "isTop", alternate = "is_top")
    private boolean isTop;

    @SerializedName(value = "mIconNor", alternate = "m_icon_nor")
    public DDImage mIconNor;
    @SerializedName(value = "mIconPre", alternate = "m_icon_pre")
    public DDImage mIconPre;
    /**
     * The raw width before scaling. It starts at 50, as mIconHeight does, until the JSON sets a
     * value.
     */
    @SerializedName(value = "mIconWidth", alternate = "m_icon_width")
    private float mIconWidth = 50;
    @SerializedName(value = "mIconHeight", alternate = "m_icon_height")
    private float mIconHeight = 50;
    @SerializedName(value = "mIconRadius", alternate = "m_icon_radius")
    private float mIconRadius;
    /**
     * It has no initial value, so it stays null when the key is absent, and getPadding then
     * returns null.
     */
    @SerializedName(value = "mPadding", alternate = "m_padding")
    private DDMargins mPadding;
    @SerializedName(value = "mSpace", alternate = "m_space")
    private float mSpace;
    @SerializedName(value = "mTitleText", alternate = "m_title_text")
    public String mTitleText;
    /**
     * This title size is a float, while sTitleSize below is a string. Callers must parse the sub
     * size themselves.
     */
    @SerializedName(value = "mTitleSize", alternate = "m_title_size")
    public float mTitleSize = 12;
    @SerializedName(value = "mTitleNorColor", alternate = "m_title_nor_color")
    public DDColor mTitleNorColor = new DDColor();
    @SerializedName(value = "mTitlePreColor", alternate = "m_title_pre_color")
    public DDColor mTitlePreColor = new DDColor();
    @SerializedName(value = "mTitleIsBold", alternate = "m_title_is_bold")
    public boolean mTitleIsBold;
    @SerializedName(value = "mAnimationsStyle", alternate = "m_animations_style")
    public String mAnimationsStyle = "0";

    @SerializedName(value = "sFoldStyle", alternate = "s_fold_style")
    public String sFoldStyle = "arc";
    @SerializedName(value = "sStartAngle", alternate = "s_start_angle")
    public float sStartAngle;
    /**
     * The spread angle starts at 90. sStartAngle starts at 0 unless the JSON sets it.
     */
    @SerializedName(value = "sFoldMenusAngle", alternate = "s_fold_menus_angle")
    public float sFoldMenusAngle = 90;
    @SerializedName(value = "sFoldAnimationsStyle", alternate = "s_fold_animations_style")
    public String sFoldAnimationsStyle = "0";
    /**
     * The raw fold-out radius starts at 100 and is scaled in getsRadius.
     */
    @SerializedName(value = "sRadius", alternate = "s_radius")
    private float sRadius = 100;
    @SerializedName(value = "buttonGap", alternate = "button_gap")
    private float buttonGap;
    @SerializedName(value = "sIconWidth", alternate = "s_icon_width")
    private float sIconWidth = 40;
    @SerializedName(value = "sIconHeight", alternate = "s_icon_height")
    private float sIconHeight = 40;
    @SerializedName(value = "sIconRadius", alternate = "s_icon_radius")
    private float sIconRadius;
    @SerializedName(value = "sPadding", alternate = "s_padding")
    private DDMargins sPadding;
    @SerializedName(value = "sSpace", alternate = "s_space")
    private float sSpace;
    @SerializedName(value = "sStrokeColor", alternate = "s_stroke_color")
    public DDColor sStrokeColor = new DDColor();
    @SerializedName(value = "sStrokeWidth", alternate = "s_stroke_width")
    private float sStrokeWidth;
    @SerializedName(value = "sTitleSize", alternate = "s_title_size")
    public String sTitleSize = "12";
    /**
     * Neither sub title colour has an initial value. Both stay null unless the JSON sets them,
     * unlike the main title colours, which start as new DDColor objects.
     */
    @SerializedName(value = "sTitleNorColor", alternate = "s_title_nor_color")
    public DDColor sTitleNorColor;
    @SerializedName(value = "sTitlePreColor", alternate = "s_title_pre_color")
    public DDColor sTitlePreColor;
    @SerializedName(value = "sTitleIsBold", alternate = "s_title_is_bold")
    public boolean sTitleIsBold;

    public boolean isTop() {
        return isTop;
    }

    public int getIconWidth() {
        return getRealSize(mIconWidth);
    }

    public int getIconHeight() {
        return getRealSize(mIconHeight);
    }

    public int getIconRadius() {
        return getRealSize(mIconRadius);
    }

    /**
     * The null check keeps an absent padding as null rather than passing null into getRealMargins.
     */
    public DDMargins getPadding() {
        return mPadding != null ? getRealMargins(mPadding) : null;
    }

    public int getSpace() {
        return getRealSize(mSpace);
    }

    /**
     * getRealSize returns an int here, which is widened to float. A raw 100 therefore comes back
     * as a whole number of pixels.
     */
    public float getsRadius() {
        return getRealSize(sRadius);
    }

    public float getButtonGap() {
        return getRealSize(buttonGap);
    }

    public int getsIconWidth() {
        return getRealSize(sIconWidth);
    }

    public int getsIconHeight() {
        return getRealSize(sIconHeight);
    }

    public int getsIconRadius() {
        return getRealSize(sIconRadius);
    }

    /**
     * This is the same null rule as getPadding, applied to the sub buttons' padding.
     */
    public DDMargins getsPadding() {
        return sPadding != null ? getRealMargins(sPadding) : null;
    }

    public int getsSpace() {
        return getRealSize(sSpace);
    }

    /**
     * The stroke colour is returned as stored, with no scaling. It starts as a new DDColor.
     */
    public DDColor getsStrokeColor() {
        return sStrokeColor;
    }

    public int getsStrokeWidth() {
        return getRealSize(sStrokeWidth);
    }

    /**
     * The main button's custom icon: its normal and pressed icons, with the corner.
     */
    public Drawable getClipDrawable(View view, DDBorder border, DDCorner corner, DDShadow shadow) {
        // mIconNor and mIconPre go to DDBackgroundUtil together with the given shadow and corner.
        return DDBackgroundUtil.getClipBackgroundDrawable(mIconNor, mIconPre, shadow, corner);
    }
}

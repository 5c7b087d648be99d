/*
 * Style settings for a configurable component, filled from JSON by Gson; each @SerializedName
 * accepts the camelCase name plus the listed aliases. Sizes, margins, borders, corners and shadows
 * are stored exactly as given and resolved through the inherited getRealSize, getRealMargins,
 * getRealBorder, getRealCorner and getRealShadow helpers only when a getter is called.
 * getMappingComponentCfg copies those resolved values into the inherited componentCfg and then
 * delegates to the superclass. The drawable methods build backgrounds straight from the normal and
 * pressed item backgrounds plus border, corner and shadow data.
 */
package com.alsavo.commons.v3.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.config.DDV2Border;
import com.alsavo.commons.config.DDV2BorderConfig;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.google.gson.annotations.SerializedName;

public class DDComponentStyleBase extends DDNComponentStyleConfig {

    /**
     * Gson writes the value name and accepts either the value name or any alternate when reading;
     * this holds for every annotated field in this class.
     */
    @SerializedName(value = "dividerColor", alternate = {"divider_bg"})
    public DDColor dividerColor;
    @SerializedName(value = "dividerHeight", alternate = {"divider_height"})
    private float dividerHeight;
    @SerializedName(value = "dividerMargin", alternate = {"divider_margin"})
    protected DDMargins dividerMargin;
    @SerializedName(value = "horizontalSpace", alternate = {"horizontal_space"})
    private float horizontalSpace;

    /**
     * Three names are accepted here, so older JSON using "header_layout" still fills the same
     * field.
     */
    @SerializedName(value = "headerWidget", alternate = {"header_widget", "header_layout"})
    public DDViewConfig headerWidget;
    @SerializedName(value = "floatWidget", alternate = {"float_views"})
    public DDViewConfigList floatWidget;

    public String gravity;
    public String layout_gravity;

    public String width_type;
    public String height_type;
    public float height_width_scale;

    public float weight;

    public boolean event_enabled;
    public boolean is_header_float_on_page;
    public boolean no_data_gone_enabled;

    //------------------------------------------------------------------------------------------------------***【new attribute】

    @SerializedName(value = "itemMargin", alternate = {"margin"})
    private DDMargins itemMargin;
    @SerializedName(value = "itemPadding", alternate = {"padding"})
    protected DDMargins itemPadding;
    /**
     * The normal and pressed backgrounds, together with the border, corner and shadow data, feed
     * all drawable methods and steps 3 and 4 of the mapping.
     */
    @SerializedName(value = "itemBackgroundNor", alternate = {"itemNorBg", "background"})
    public DDImageColor itemBackgroundNor;
    @SerializedName(value = "itemBackgroundPre", alternate = {"itemPreBg", "background_highlight"})
    public DDImageColor itemBackgroundPre;
    @SerializedName(value = "itemStrokeColor", alternate = {"strokeColor", "stroke_color"})
    public DDColor itemStrokeColor;
    @SerializedName(value = "itemStrokeWidth", alternate = {"strokeWidth", "stroke_width"})
    protected float itemStrokeWidth;
    @SerializedName(value = "itemBorder", alternate = {"item_border"})
    private DDBorder itemBorder;
    @SerializedName(value = "itemCornerRadius", alternate = {"cornerRadius", "corner_radius"})
    protected float itemCornerRadius;

    /**
     * Both are stored raw and returned through getRealSize by getWidth and getHeight; height is
     * public, so direct reads bypass that resolution.
     */
    private float width;
    public float height;

    /**
     * These objects are separate from itemBorder and itemCornerRadius, and each drawable method
     * picks a different mix of the two sets.
     */
    private DDBorder border;
    private DDCorner corner;
    private DDShadow shadow;

    @SerializedName(value = "verticalDividerWidth", alternate = {"vertical_divider_width"})
    private float verticalDividerWidth;
    @SerializedName(value = "verticalDividerMargin", alternate = {"vertical_divider_margin"})
    private DDMargins verticalDividerMargin;
    @SerializedName(value = "verticalDividerBg", alternate = {"vertical_divider_bg"})
    public DDColor verticalDividerBg;

    /**
     * Uses the resolved item border and item corner radius; the shadow and the separate border and
     * corner fields play no part here.
     */
    public Drawable getBackground() {
        return DDBackgroundUtil.getBackgroundDrawableSingle(itemBackgroundNor, itemBackgroundPre, getItemBorder(), getItemCornerRadius());
    }

    /**
     * Unlike the other drawable methods, this reads the raw border, corner and shadow fields
     * without resolving them. For each missing object it substitutes false, null or 0; for
     * example, with only corner set, the border and shadow arguments become disabled, null colour
     * and zero sizes.
     */
    public Drawable getSuperBackground() {
        return DDBackgroundUtil.getBackgroundDrawable(itemBackgroundNor, itemBackgroundPre,
                border != null ? border.enabled : false, border != null ? border.getColor() : null, border != null ? border.getWidth() : 0,
                corner != null ? corner.enabled : false, corner != null ? corner.getCorner() : 0,
                shadow != null ? shadow.enabled : false, shadow != null ? shadow.getColor() : null, shadow != null ? shadow.radius : 0,
                shadow != null ? shadow.offset_x : 0, shadow != null ? shadow.offset_y : 0);
    }

    /**
     * Passes the resolved shadow, border and corner; note that the helper takes shadow before
     * border.
     */
    public Drawable getClipDrawable(View view) {
        return DDBackgroundUtil.getClipBackgroundDrawable(itemBackgroundNor, itemBackgroundPre, getShadow(), getBorder(),
                getCorner(), view);
    }

    /**
     * The caller's objects are passed unchanged and unresolved, and this instance's own border,
     * corner and shadow are ignored.
     */
    public Drawable getClipDrawable(View view, DDBorder border, DDCorner corner, DDShadow shadow) {
        return DDBackgroundUtil.getClipBackgroundDrawable(itemBackgroundNor, itemBackgroundPre, shadow,
                border, corner, view);
    }

    /**
     * Same as getClipDrawable(View), except that the resolved itemBorder replaces the separate
     * border field.
     */
    public Drawable getClipDrawableCompat(View view) {
        return DDBackgroundUtil.getClipBackgroundDrawable(itemBackgroundNor, itemBackgroundPre, getShadow(), getItemBorder(),
                getCorner(), view);
    }

    /**
     * Writes into the shared inherited componentCfg. Steps guarded by a null check leave earlier
     * values in place, so a reused componentCfg can keep settings from a previous mapping.
     */
    @Override
    public DDComponentCfg getMappingComponentCfg(Context context) {
        //1、布局间距
        DDMargins padding = getItemPadding();
        // getItemPadding is declared @NonNull, yet it is still checked here; margin below relies
        // on that contract without a check.
        if (padding != null) {
            componentCfg.itemPaddingLeft = padding.getLeft();
            componentCfg.itemPaddingTop = padding.getTop();
            componentCfg.itemPaddingRight = padding.getRight();
            componentCfg.itemPaddingBottom = padding.getBottom();
            // All four sides are read before recycle, and the object is not touched afterwards.
            padding.recycle();
        }
        //2、布局外边距
        DDMargins margin = getItemMargin();
        componentCfg.marginLeft = margin.getLeft();
        componentCfg.marginTop = margin.getTop();
        componentCfg.marginRight = margin.getRight();
        componentCfg.marginBottom = margin.getBottom();
        margin.recycle();

        //3、正常状态背景
        if (itemBackgroundNor != null) {
            componentCfg.itemNorBg = parseImageColor2Color(itemBackgroundNor);
        }
        //4、按下状态背景
        if (itemBackgroundPre != null) {
            componentCfg.itemPreBg = parseImageColor2Color(itemBackgroundPre);
        }
        //5、描边颜色
        componentCfg.strokeColor = parseColor2Color(itemStrokeColor);
        //6、描边宽度
        componentCfg.strokeWidth = getItemStrokeWidth();

        //7、描边信息：componentCfg.mBorder 四周各自的宽度和颜色
        if (itemBorder != null) {
            // Missing containers are created on demand, and existing ones are reused, so repeated
            // calls overwrite their values in place.
            if (componentCfg.mBorder == null) {
                componentCfg.mBorder = new DDV2Border();
            }
            componentCfg.mBorder.strokeEnabled = itemBorder.enabled;
            if (componentCfg.mBorder.strokeLeft == null) {
                componentCfg.mBorder.strokeLeft = new DDV2BorderConfig(); //左侧描边
            }
            if (componentCfg.mBorder.strokeTop == null) {
                componentCfg.mBorder.strokeTop = new DDV2BorderConfig(); //顶部描边
            }
            if (componentCfg.mBorder.strokeRight == null) {
                componentCfg.mBorder.strokeRight = new DDV2BorderConfig(); //右侧描边
            }
            if (componentCfg.mBorder.strokeBottom == null) {
                componentCfg.mBorder.strokeBottom = new DDV2BorderConfig(); //底部描边
            }
            //7.1描边宽度（左侧取通用宽度和颜色）
            DDBorder border = getItemBorder();
            if (border != null) {
                //宽度
                componentCfg.mBorder.strokeLeft.strokeWidth = (int) border.getWidth();
                componentCfg.mBorder.strokeTop.strokeWidth = (int) border.getTopWidth();
                componentCfg.mBorder.strokeRight.strokeWidth = (int) border.getRightWidth();
                componentCfg.mBorder.strokeBottom.strokeWidth = (int) border.getBottomWidth();

                //各自描边颜色
                componentCfg.mBorder.strokeLeft.strokeColor = parseColor2Color(border.getColor());
                componentCfg.mBorder.strokeTop.strokeColor = parseColor2Color(border.getTopColor());
                componentCfg.mBorder.strokeRight.strokeColor = parseColor2Color(border.getRightColor());
                componentCfg.mBorder.strokeBottom.strokeColor = parseColor2Color(border.getBottomColor());
            }

        }
        //8.圆角信息
        componentCfg.cornerRadius = getItemCornerRadius();
        //9.分割线
        if (componentCfg.divider == null) {
            componentCfg.divider = new DDDivider();
        }
        //9.1分割线边距
        DDMargins dividerMargin = getDividerMargin();
        componentCfg.divider.marginLeft = dividerMargin.getLeft();
        componentCfg.divider.marginTop = dividerMargin.getTop();
        componentCfg.divider.marginRight = dividerMargin.getRight();
        componentCfg.divider.marginBottom = dividerMargin.getBottom();
        dividerMargin.recycle();

        componentCfg.divider.bg = parseColor2Color(dividerColor);
        componentCfg.divider.height = getDividerHeight();
        componentCfg.divider.horizontalSpace = getHorizontalSpace();

        //10.竖分割线
        componentCfg.divider.verticalDividerWidth = getVerticalDividerWidth();
        DDMargins verticalDividerMargin = getVerticalDividerMargin();
        componentCfg.divider.verticalMarginTop = String.valueOf(verticalDividerMargin.getTop());
        componentCfg.divider.verticalMarginBottom = String.valueOf(verticalDividerMargin.getBottom());
        verticalDividerMargin.recycle();
        componentCfg.divider.verticalDividerBg = parseColor2Color(verticalDividerBg);

        // The binding key is set only when __meta__ exists; otherwise componentCfg.key keeps its
        // previous value.
        if (__meta__ != null) {
            componentCfg.key = getBindingKey();
        }
        // All fields above are filled before delegating, so the superclass works on the updated
        // componentCfg and its result is returned as is.
        return super.getMappingComponentCfg(context);
    }

    public void setItemPadding(DDMargins padding) {
        this.itemPadding = padding;
    }

    /**
     * An alias of setItemPadding that writes the same field, in the same way the JSON accepts both
     * "itemPadding" and "padding".
     */
    public void setPadding(DDMargins padding) {
        this.itemPadding = padding;
    }

    public void setMargin(DDMargins margin) {
        this.itemMargin = margin;
    }

    public void setItemNorBg(DDImageColor norBg) {
        this.itemBackgroundNor = norBg;
    }

    /**
     * An alias of setItemNorBg; setBackgroundHighlight below likewise mirrors setItemPreBg.
     */
    public void setBackground(DDImageColor norBg) {
        this.itemBackgroundNor = norBg;
    }

    public void setItemPreBg(DDImageColor preBg) {
        this.itemBackgroundPre = preBg;
    }

    public void setBackgroundHighlight(DDImageColor preBg) {
        this.itemBackgroundPre = preBg;
    }

    public void setStrokeColor(DDColor strokeColor) {
        this.itemStrokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.itemStrokeWidth = strokeWidth;
    }

    public void setItemBorder(DDBorder itemBorder) {
        this.itemBorder = itemBorder;
    }

    /**
     * Sets itemCornerRadius, the value used by getBackground and the mapping, not the DDCorner set
     * through setCorner.
     */
    public void setCornerRadius(float corner) {
        this.itemCornerRadius = corner;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    //------------------------------------------------------------------------------------------------------***【new attribute getter】
    @NonNull
    public DDMargins getItemPadding() {
        return getRealMargins(itemPadding);
    }

    @NonNull
    public DDMargins getItemMargin() {
        return getRealMargins(itemMargin);
    }

    /**
     * Resolves the float field to an int through getRealSize; the same pattern applies to the
     * corner radius, divider height, spacing, width and height getters.
     */
    public int getItemStrokeWidth() {
        return getRealSize(itemStrokeWidth);
    }

    public DDBorder getItemBorder() {
        return getRealBorder(itemBorder);
    }

    public int getItemCornerRadius() {
        return getRealSize(itemCornerRadius);
    }

    @NonNull
    public DDMargins getDividerMargin() {
        return getRealMargins(dividerMargin);
    }

    public void setDividerMargin(DDMargins margins) {
        this.dividerMargin = margins;
    }

    public void setDividerHeight(float height) {
        this.dividerHeight = height;
    }

    public void setDividerBg(DDColor color) {
        this.dividerColor = color;
    }

    public void setHorizontalSpace(float horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setHeaderWidget(DDViewConfig headerWidget) {
        this.headerWidget = headerWidget;
    }

    /**
     * An alias of setHeaderWidget, matching the "header_layout" JSON name.
     */
    public void setHeaderLayout(DDViewConfig headerLayout) {
        this.headerWidget = headerLayout;
    }

    public void setFloatViews(DDViewConfigList floatViews) {
        this.floatWidget = floatViews;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public void setLayoutGravity(String layout_gravity) {
        this.layout_gravity = layout_gravity;
    }

    public void setWidthType(String width_type) {
        this.width_type = width_type;
    }

    public void setHeightType(String height_type) {
        this.height_type = height_type;
    }

    public void setHeightWidthScale(float height_width_scale) {
        this.height_width_scale = height_width_scale;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setEventEnabled(boolean eventEnabled) {
        this.event_enabled = eventEnabled;
    }

    /**
     * Stores the separate border used by getSuperBackground, getClipDrawable(View) and getBorder,
     * not itemBorder.
     */
    public void setBorder(DDBorder border) {
        this.border = border;
    }

    public void setCorner(DDCorner corner) {
        this.corner = corner;
    }

    public void setShadow(DDShadow shadow) {
        this.shadow = shadow;
    }

    public void setNoDataGoneEnabled(boolean isNoDataGone) {
        this.no_data_gone_enabled = isNoDataGone;
    }

    public void setVerticalDividerMargin(DDMargins verticalDividerMargin) {
        this.verticalDividerMargin = verticalDividerMargin;
    }

    public void setVerticalDividerBg(DDColor verticalDividerBg) {
        this.verticalDividerBg = verticalDividerBg;
    }

    public void setVerticalDividerWidth(float verticalDividerWidth) {
        this.verticalDividerWidth = verticalDividerWidth;
    }

    public int getDividerHeight() {
        return getRealSize(dividerHeight);
    }

    public int getHorizontalSpace() {
        return getRealSize(horizontalSpace);
    }

    @NonNull
    public DDMargins getVerticalDividerMargin() {
        return getRealMargins(verticalDividerMargin);
    }

    public int getVerticalDividerWidth() {
        return getRealSize(verticalDividerWidth);
    }

    public int getWidth() {
        return getRealSize(width);
    }

    public int getHeight() {
        return getRealSize(height);
    }

    public DDBorder getBorder() {
        return getRealBorder(border);
    }

    public DDCorner getCorner() {
        return getRealCorner(corner);
    }

    public DDShadow getShadow() {
        return getRealShadow(shadow);
    }

    /**
     * Returns 0 when no colour is set, which as an Android colour int means fully transparent;
     * getVerticalDividerBg follows the same rule.
     */
    public int getDividerColor() {
        return dividerColor != null ? dividerColor.getColor() : 0;
    }

    public int getVerticalDividerBg() {
        return verticalDividerBg != null ? verticalDividerBg.getColor() : 0;
    }
}

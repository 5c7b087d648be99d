/*
 * Describes a background that is either a named image or a color, and turns it into an Android
 * Drawable. getDrawable and getGradientDrawable use the image when one applies, tiling it if
 * repeat is on, and otherwise build a plain color or a rounded, stroked GradientDrawable through
 * parseToStrokeDrawable. The image name can also be a {{...}} placeholder, which getActiveImageUrl
 * resolves through a view context.
 */
package com.alsavo.commons.v3.attribute;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class DDImageColor extends DDAttribute {
    /**
     * The image name is checked against this array on every lookup, and a match sets the extra
     * boolean passed to the application's drawable helpers.
     */
    public static final String[] SYSTEM_ICON = new String[]{"dd_nav_back_nor", "dd_nav_back_pre"};
    public boolean repeat;
    public DDColor color;

    @SerializedName(value = "isImage", alternate = {"is_image"})
    private boolean isImage;


    public String image;
    @SerializedName(value = "imgUrl", alternate = {"img_url"})
    public String imgUrl;

    @SerializedName(value = "paintColor", alternate = { "paint_color"})
    public DDColor paintColor;

    public DDImageColor() {
    }

    /**
     * An empty color string leaves color null, which makes getDrawable fall back to white; an
     * empty paintColor string likewise leaves paintColor null.
     */
    public DDImageColor(String color, String image, boolean isImage, String paintColor, String imgUrl, boolean repeat) {
        if (!TextUtils.isEmpty(color)) {
            this.color = new DDColor(color);
        }
        if (!TextUtils.isEmpty(paintColor)) {
            this.paintColor = new DDColor(paintColor);
        }

        this.image = image;
        this.isImage = isImage;
        this.imgUrl = imgUrl;
        this.repeat = repeat;
    }

    public boolean isImage() {
        return isImage;
    }


    /**
     * A null stroke color and a width of -1 skip the stroke branch, giving either the image or a
     * plain color fill.
     */
    public Drawable getDrawable(Context context) {
        return getDrawable(context, null, -1, -1);
    }

    public Object getDrawableModel() {
        return TextUtils.isEmpty(image) ? null : DDApplication.getDrawableModel(image, DDConfig.getGUID(), Arrays.asList(SYSTEM_ICON).contains(image));
    }

    /**
     * 根据背景色或者背景图配置获取对应的drawable
     *
     * @param context  ...
     * @param color    边框颜色
     * @param width    边框线宽
     * @param radius   圆角
     * @return drawable
     */
    public Drawable getDrawable(Context context, DDColor color, int width, int radius) {
        // The image path runs only when isImage is set and a name exists; otherwise the color path
        // runs even if a name is present.
        if (isImage && !TextUtils.isEmpty(image)) {
            Drawable bd = DDApplication.getDrawable(image, DDConfig.getGUID(), Arrays.asList(SYSTEM_ICON).contains(image));
            // A null or nine-patch drawable is returned untouched. Any other drawable with repeat
            // on is cast to BitmapDrawable, so another drawable type throws ClassCastException,
            // and a bitmap is tiled in both directions.
            if (bd != null && !(bd instanceof NinePatchDrawable)) {
                //背景设置平铺
                if (repeat) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) bd;
                    bd = bitmapDrawable;
                    if (repeat) {
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        bitmapDrawable.setDither(true);
                    }
                }
            }
            return bd;
        } else {
            // For example, width 2 with a null color builds a GradientDrawable with no stroke,
            // filled with this object's color if one is set.
            if (color != null || width > 0) {
                return parseToStrokeDrawable(color, width, radius);
            }
            if (this.color != null) {
                return new ColorDrawable(this.color.getColor());
            }
            return new ColorDrawable(Color.WHITE);
        }
    }

    public Drawable getGradientDrawable(Context context) {
        return getGradientDrawable(context, null, -1, -1);
    }

    /**
     * 根据背景色或者背景图配置获取对应的 <b>渐变</b> drawable。
     *
     * @param context  ...
     * @param color    边框颜色
     * @param width    边框线宽
     * @param radius   圆角
     * @return drawable
     */
    public Drawable getGradientDrawable(Context context, DDColor color, int width, int radius) {
        // Unlike getDrawable, this ignores isImage and takes the color path whenever the name is
        // empty, and a positive radius alone is enough to build the stroked shape.
        if (TextUtils.isEmpty(image)) {
            if (color != null || width > 0 || radius > 0) {
                return parseToStrokeDrawable(color, width, radius);
            }
            // 构造一个GradientDrawable
            GradientDrawable gradientDrawable = new GradientDrawable();
            // With no image, stroke color, width or radius, this.color must be non-null, or a
            // NullPointerException is thrown.
            gradientDrawable.setColor(this.color.getColor());
            return gradientDrawable;
        } else {
            // This lookup passes no SYSTEM_ICON flag, unlike the one in getDrawable.
            Drawable bd = DDApplication.getDrawable(image, DDConfig.getGUID());
            if (bd != null && !(bd instanceof NinePatchDrawable)) {
                //背景设置平铺
                if (repeat) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) bd;
                    bd = bitmapDrawable;
                    if (repeat) {
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        bitmapDrawable.setDither(true);
                    }
                }
            }
            return bd;
        }
    }

    /**
     * 生成圆角矩形
     *
     * @return drawable
     */
    private Drawable parseToStrokeDrawable(DDColor color, int strokeWidth, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Corners are rounded only for a positive radius, so the -1 default leaves them square.
        if (radius > 0) {
            gradientDrawable.setCornerRadius(radius);
        }
        // The stroke color also becomes the fill, but a non-null own color set next overrides it,
        // so the stroke color fills only when this.color is null.
        if (color != null) {
            gradientDrawable.setStroke(strokeWidth, Color.parseColor(color.getHexColor()));
            gradientDrawable.setColor(color.getColor());
        }
        if (this.color != null) {
            gradientDrawable.setColor(this.color.getColor());
        }
        return gradientDrawable;
    }

    /**
     * Returns an empty string when there is no view context, when the image is not a {{...}}
     * placeholder, or when the holder yields no data.
     */
    public String getActiveImageUrl(DDViewContext viewContext) {
        if (viewContext == null) {
            DDLog.e("DDImageColor", "getImageUrl(), viewContext == null");
            return "";
        }
        if (isActiveImage()) {
            // The whole placeholder, braces included, is handed to the context to look up its
            // value.
            String data = viewContext.getValueByHolder(image);
            if (!TextUtils.isEmpty(data)) {
                com.alsavo.commons.bean.DDImage ddImage = DDJsonUtils.parseBean(data, com.alsavo.commons.bean.DDImage.class);
                DDLog.e("DDImageColor", "getImageUrl(), DDJsonUtils.parseBean ddImage : " + ddImage);
                // When the data parses as a bean, its toString is returned; otherwise the raw data
                // string is returned.
                return (ddImage != null ? ddImage.toString() : data);
            }
        }
        return "";
    }

    /**
     * True only in image mode with a null, empty or exactly {{}} name, so a color-only object is
     * never an empty image.
     */
    public boolean isEmptyImage() {
        return (isImage && TextUtils.isEmpty(image)) || (isImage && "{{}}".equals(image));
    }

    public boolean isActiveImage() {
        // For example, {{logo}} is active while {{}} and logo are not; the isEmptyImage check
        // keeps startsWith from running on a null name.
        return isImage && !isEmptyImage() && image.startsWith("{{") && image.endsWith("}}");
    }
}

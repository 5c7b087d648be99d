/*
 * Holds the weather component's style settings, read from JSON by Gson, where each field accepts a
 * camelCase key or an underscore alternate. The public fields (style code, background, fixed
 * image, shadow color, effect and direction) are read directly by the weather view. The size and
 * margin fields are private and reach callers only through getters that pass them through the base
 * style's getRealSize or getRealMargins. Setters store raw values unchanged, so what a getter
 * returns can differ from what was set.
 */
package com.alsavo.app.view.cmp.weather.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.google.gson.annotations.SerializedName;

public class DDComponentStyleWeather extends DDComponentStyle {

    /**
     * Gson accepts either key here and in every field below; if both appear in one object, the one
     * parsed last wins.
     */
    @SerializedName(value = "weatherMargin", alternate = "weather_margin")
    private DDMargins weatherMargin;

    /**
     * Read through getWeatherPadding and applied as the inner padding of the weather view.
     */
    @SerializedName(value = "weatherPadding", alternate = "weather_padding")
    private DDMargins weatherPadding;

    @SerializedName(value = "itemShadowEffect", alternate = "item_shadowEffect")
    public boolean itemShadowEffect;

    /**
     * The view maps 0 to top-left, 1 to top-right, 2 to bottom-left and 3 to bottom-right; any
     * other value leaves the shadow offsets unassigned.
     */
    @SerializedName(value = "itemShadowDirection", alternate = "item_shadowDirection")
    public int itemShadowDirection;

    /**
     * Stored as a float, but the view truncates the getter's result to int, so 3.7 becomes 3.
     */
    @SerializedName(value = "itemShadowOffsetX", alternate = "item_shadowOffsetX")
    private float itemShadowOffsetX;

    @SerializedName(value = "itemShadowOffsetY", alternate = "item_shadowOffsetY")
    private float itemShadowOffsetY;

    /**
     * Kept as an int, so the int overload of getRealSize is used and the result stays an int.
     */
    @SerializedName(value = "itemShadowRadius", alternate = "item_shadowRadius")
    private int itemShadowRadius;

    @SerializedName(value = "itemShadowColor", alternate = "item_shadowColor")
    public DDColor itemShadowColor;

    /**
     * When present, it supplies the background drawable, its image flag and, for GIF URLs, a
     * drawable model used as a resource id.
     */
    @SerializedName(value = "weatherBg", alternate = "weather_bg")
    public DDImageColor weatherBg;

    /**
     * Passed to the weather view unchanged as its style code.
     */
    @SerializedName(value = "weatherStyle", alternate = "weather_style")
    public int weatherStyle;

    /**
     * Only the image field is used, resolved with the app's guid when the view is built.
     */
    @SerializedName(value = "fixedImage", alternate = "fixed_image")
    public DDImage fixedImage;

    @SerializedName(value = "fixedImageWidth", alternate = "fixed_image_width")
    private float fixedImageWidth;

    @SerializedName(value = "fixedImageHeight", alternate = "fixed_image_height")
    private float fixedImageHeight;

    public void setWeatherStyle(int weatherStyle) {
        this.weatherStyle = weatherStyle;
    }

    public void setWeatherBg(DDImageColor weatherBg) {
        this.weatherBg = weatherBg;
    }

    public void setWeatherMargin(DDMargins weatherMargin) {
        this.weatherMargin = weatherMargin;
    }

    public void setWeatherPadding(DDMargins weatherPadding) {
        this.weatherPadding = weatherPadding;
    }

    public void setItemShadowColor(DDColor itemShadowColor) {
        this.itemShadowColor = itemShadowColor;
    }

    public void setItemShadowEffect(boolean itemShadowEffect) {
        this.itemShadowEffect = itemShadowEffect;
    }

    public void setItemShadowOffsetX(float itemShadowOffsetX) {
        this.itemShadowOffsetX = itemShadowOffsetX;
    }

    public void setItemShadowOffsetY(float itemShadowOffsetY) {
        this.itemShadowOffsetY = itemShadowOffsetY;
    }

    public void setItemShadowDirection(int itemShadowDirection) {
        this.itemShadowDirection = itemShadowDirection;
    }

    public void setItemShadowRadius(int itemShadowRadius) {
        this.itemShadowRadius = itemShadowRadius;
    }

    public void setFixedImage(DDImage fixedImage) {
        this.fixedImage = fixedImage;
    }

    public void setFixedImageWidth(float fixedImageWidth) {
        this.fixedImageWidth = fixedImageWidth;
    }

    public void setFixedImageHeight(float fixedImageHeight) {
        this.fixedImageHeight = fixedImageHeight;
    }

    /**
     * Returns the base class's result for the stored margins, not the raw field, and the view
     * treats null as all zeros.
     */
    public DDMargins getWeatherMargin() {
        return getRealMargins(weatherMargin);
    }

    public DDMargins getWeatherPadding() {
        return getRealMargins(weatherPadding);
    }

    /**
     * Both offsets are magnitudes; the view gives them a sign according to itemShadowDirection.
     */
    public float getItemShadowOffsetX() {
        return getRealSize(itemShadowOffsetX);
    }

    public float getItemShadowOffsetY() {
        return getRealSize(itemShadowOffsetY);
    }

    public int getItemShadowRadius() {
        return getRealSize(itemShadowRadius);
    }

    /**
     * Width and height go through getRealSize separately, so each may be adjusted apart from the
     * stored value.
     */
    public float getFixedImageWidth() {
        return getRealSize(fixedImageWidth);
    }

    public float getFixedImageHeight() {
        return getRealSize(fixedImageHeight);
    }

}

/*
 * Holds the shop cart bar's style as Gson reads it from config JSON, where each key is accepted in
 * camel case or, through the alternate name, in snake case. Colors, images, texts and text sizes
 * are public fields that callers read directly. Pixel sizes and margins stay private and are
 * returned only through getters, which pass them to getRealSize or getRealMargins of
 * DDComponentStyleBase. The field initializers set the values that stay in place when a key is
 * missing from the JSON.
 */
package com.alsavo.shopcart.config;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Shop cart bar style filled by Gson: the cart icon with its corner count, the total price and the pay button.
 * Sizes and margins are read through the getters, which scale them to the screen.
 */
public class DDConfigCmpShopCart extends DDComponentStyleBase {

    /**
     * Raw bar height in the same unscaled units as the other private sizes; read it through
     * getShopcartBarHeight, which returns getRealSize of this value.
     */
    @SerializedName(value = "shopcartBarHeight", alternate = "shopcart_bar_height")
    private int shopcartBarHeight = 50;
    @SerializedName(value = "shopcartLeftBg", alternate = "shopcart_left_bg")
    public DDColor shopcartLeftBg = new DDColor("#333333");
    /**
     * strokeHeight has no initializer, so it is 0 when the key is absent, and strokeColor below
     * stays null in that case, so a caller must allow for a null color.
     */
    @SerializedName(value = "strokeHeight", alternate = "stroke_height")
    private int strokeHeight;
    @SerializedName(value = "strokeColor", alternate = "stroke_color")
    public DDColor strokeColor;

    /**
     * Two separate images for the able and unable states; both start as empty DDImageColor objects
     * rather than null.
     */
    @SerializedName(value = "shopcartAbleImg", alternate = "shopcart_able_img")
    public DDImageColor shopcartAbleImg = new DDImageColor();
    @SerializedName(value = "shopcartUnableImg", alternate = "shopcart_unable_img")
    public DDImageColor shopcartUnableImg = new DDImageColor();
    @SerializedName(value = "shopcartImgWidth", alternate = "shopcart_img_width")
    private int shopcartImgWidth = 50;
    @SerializedName(value = "shopcartImgHeight", alternate = "shopcart_img_height")
    private int shopcartImgHeight = 50;
    /**
     * The three DDMargins fields have no default, so they are null when the key is absent, and
     * each margin getter hands that value to getRealMargins as it is.
     */
    @SerializedName(value = "shopcartImgMargin", alternate = "shopcart_img_margin")
    private DDMargins shopcartImgMargin;

    @SerializedName(value = "cornerMarkBg", alternate = "corner_mark_bg")
    public DDImageColor cornerMarkBg = new DDImageColor();
    /**
     * Text sizes are public floats and, unlike the private int sizes, no getter in this class
     * scales them.
     */
    @SerializedName(value = "cornerMarkTextsize", alternate = "corner_mark_textsize")
    public float cornerMarkTextsize = 10;
    @SerializedName(value = "cornerMarkTextcolor", alternate = "corner_mark_textcolor")
    public DDColor cornerMarkTextcolor = new DDColor("#ffffff");
    @SerializedName(value = "cornerMarkWidth", alternate = "corner_mark_width")
    private int cornerMarkWidth = 16;
    @SerializedName(value = "cornerMarkHeight", alternate = "corner_mark_height")
    private int cornerMarkHeight = 16;
    @SerializedName(value = "cornerMarkMargin", alternate = "corner_mark_margin")
    private DDMargins cornerMarkMargin;

    @SerializedName(value = "priceTextColor", alternate = "price_text_color")
    public DDColor priceTextColor = new DDColor("#ffffff");
    @SerializedName(value = "priceTextSize", alternate = "price_text_size")
    public float priceTextSize = 16;
    /**
     * Texts default to empty strings rather than null, so a missing key gives an empty label.
     */
    @SerializedName(value = "priceUnableText", alternate = "price_unable_text")
    public String priceUnableText = "";
    @SerializedName(value = "priceMargin", alternate = "price_margin")
    private DDMargins priceMargin;

    /**
     * A weight rather than a pixel size, so it is public and is not passed through getRealSize.
     */
    @SerializedName(value = "payBtnWidthWeight", alternate = "pay_btn_width_weight")
    public float payBtnWidthWeight = 0.3f;
    @SerializedName(value = "payBtnAbleBg", alternate = "pay_btn_able_bg")
    public DDColor payBtnAbleBg = new DDColor("#ff5000");
    @SerializedName(value = "payBtnUnableBg", alternate = "pay_btn_unable_bg")
    public DDColor payBtnUnableBg = new DDColor("#999999");
    @SerializedName(value = "payBtnPreBg", alternate = "pay_btn_pre_bg")
    public DDColor payBtnPreBg = new DDColor("#cc4000");
    @SerializedName(value = "payBtnAbleText", alternate = "pay_btn_able_text")
    public String payBtnAbleText = "";
    @SerializedName(value = "payBtnUnableText", alternate = "pay_btn_unable_text")
    public String payBtnUnableText = "";
    @SerializedName(value = "payBtnAbleTextcolor", alternate = "pay_btn_able_textcolor")
    public DDColor payBtnAbleTextcolor = new DDColor("#ffffff");
    @SerializedName(value = "payBtnUnableTextcolor", alternate = "pay_btn_unable_textcolor")
    public DDColor payBtnUnableTextcolor = new DDColor("#ffffff");
    @SerializedName(value = "payBtnAbleTextsize", alternate = "pay_btn_able_textsize")
    public float payBtnAbleTextsize = 16;
    @SerializedName(value = "payBtnUnableTextsize", alternate = "pay_btn_unable_textsize")
    public float payBtnUnableTextsize = 16;

    /**
     * Each size getter scales its value again on every call and stores nothing, so a changed raw
     * field shows up on the next call.
     */
    public int getShopcartBarHeight() {
        return getRealSize(shopcartBarHeight);
    }

    public int getStrokeHeight() {
        return getRealSize(strokeHeight);
    }

    public int getShopcartImgWidth() {
        return getRealSize(shopcartImgWidth);
    }

    public int getShopcartImgHeight() {
        return getRealSize(shopcartImgHeight);
    }

    public DDMargins getShopcartImgMargin() {
        return getRealMargins(shopcartImgMargin);
    }

    public int getCornerMarkWidth() {
        return getRealSize(cornerMarkWidth);
    }

    public int getCornerMarkHeight() {
        return getRealSize(cornerMarkHeight);
    }

    public DDMargins getCornerMarkMargin() {
        return getRealMargins(cornerMarkMargin);
    }

    public DDMargins getPriceMargin() {
        return getRealMargins(priceMargin);
    }
}

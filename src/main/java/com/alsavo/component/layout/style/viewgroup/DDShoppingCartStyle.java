/*
 * Holds the style of the plus/minus shopping-cart control, read by Gson from camelCase or
 * snake_case keys or built through the setters. Button width, height and the count's margins are
 * kept raw and converted by the base style's getRealSize and getRealMargins each time a getter
 * runs. The button images and the count text size are public fields with no conversion. The count
 * color falls back to transparent when none is set.
 */
package com.alsavo.component.layout.style.viewgroup;

import android.graphics.Color;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * 加减购物车控件的样式:
 * <p/>
 * 控件的显示内容有(减号按钮)、商品数目、(加号按钮)
 */
public class DDShoppingCartStyle extends DDComponentStyleBase {
    /**
     * Stored unscaled; getBtnWidth converts it on every read.
     */
    @SerializedName(alternate = {"btn_width"}, value = "btnWidth")
    private int btnWidth;//按钮的宽度

    @SerializedName(alternate = {"btn_height"}, value = "btnHeight")
    private int btnHeight;//按钮的高度

    @SerializedName(alternate = {"add_btn_nor_img"}, value = "addBtnNorImg")
    public DDImage addBtnNorImg;//加号按钮的正常展示图片

    @SerializedName(alternate = {"add_btn_pre_img"}, value = "addBtnPreImg")
    public DDImage addBtnPreImg;//加号按钮的按下操作图片

    @SerializedName(alternate = {"cut_btn_nor_img"}, value = "cutBtnNorImg")
    public DDImage cutBtnNorImg;//减号按钮的正常展示图片

    @SerializedName(alternate = {"cut_btn_pre_img"}, value = "cutBtnPreImg")
    public DDImage cutBtnPreImg;//减号按钮的按下操作图片

    @SerializedName(alternate = {"number_text_color"}, value = "numberTextColor")
    public DDColor numberTextColor;//商品数目的字体颜色

    /**
     * The JSON alternate key says "font_size" while the field and primary key say
     * "numberTextSize"; the setter for it is setNumberTextFontSize.
     */
    @SerializedName(alternate = {"number_text_font_size"}, value = "numberTextSize")
    public int numberTextSize;//商品数目额字体大小

    @SerializedName(alternate = {"number_text_margin"}, value = "numberTextMargin")
    private DDMargins numberTextMargin;//商品数目的Margin值


    /**
     * The setters store raw values, so sizes passed here are scaled later by the getters, not at
     * assignment.
     */
    public void setBtnWidth(int btnWidth) {
        this.btnWidth = btnWidth;
    }

    public void setBtnHeight(int btnHeight) {
        this.btnHeight = btnHeight;
    }

    public void setAddBtnNorImg(DDImage addBtnNorImg) {
        this.addBtnNorImg = addBtnNorImg;
    }

    public void setAddBtnPreImg(DDImage addBtnPreImg) {
        this.addBtnPreImg = addBtnPreImg;
    }

    public void setCutBtnNorImg(DDImage cutBtnNorImg) {
        this.cutBtnNorImg = cutBtnNorImg;
    }

    public void setCutBtnPreImg(DDImage cutBtnPreImg) {
        this.cutBtnPreImg = cutBtnPreImg;
    }

    public void setNumberTextColor(DDColor numberTextColor) {
        this.numberTextColor = numberTextColor;
    }

    public void setNumberTextFontSize(int numberTextSize) {
        this.numberTextSize = numberTextSize;
    }

    public void setNumberTextMargin(DDMargins numberTextMargin) {
        this.numberTextMargin = numberTextMargin;
    }

    public int getBtnWidth() {
        return getRealSize(btnWidth);
    }

    public int getBtnHeight() {
        return getRealSize(btnHeight);
    }

    /**
     * Each call passes the stored margins through getRealMargins.
     */
    public DDMargins getNumberTextMargin() {
        return getRealMargins(numberTextMargin);
    }

    public int getNumberTextColor() {
        // A missing color becomes transparent, so the count text is invisible rather than shown in
        // a default color.
        return numberTextColor != null ? numberTextColor.getColor() : Color.TRANSPARENT;
    }
}

/*
 * Holds the style settings for a shop button with add and cut images and a number text. Gson fills
 * it from JSON, where each field is read under its camelCase name or a snake_case alternate; the
 * setters write the same fields.
 */
package com.alsavo.commons.v3.extend;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;
import com.google.gson.annotations.SerializedName;

public class DDConfigExtendShopButton extends DDNComponentStyleConfig {

	/**
	 * Gson reads this field under numberTextSize or number_text_font_size; setNumberTextFontSize
	 * below also writes this field.
	 */
	@SerializedName(alternate = "number_text_font_size", value = "numberTextSize")
	public int numberTextSize;

	@SerializedName(alternate = "btn_width", value = "btnWidth")
	public int btnWidth;

	@SerializedName(alternate = "btn_height", value = "btnHeight")
	public int btnHeight;

	/**
	 * The add and cut buttons each have a Nor and a Pre image; any of them stays null when its key
	 * is absent from the JSON.
	 */
	@SerializedName(alternate = "add_btn_nor_img", value = "addBtnNorImg")
	public DDImage addBtnNorImg;

	@SerializedName(alternate = "add_btn_pre_img", value = "addBtnPreImg")
	public DDImage addBtnPreImg;

	@SerializedName(alternate = "cut_btn_nor_img", value = "cutBtnNorImg")
	public DDImage cutBtnNorImg;

	@SerializedName(alternate = "cut_btn_pre_img", value = "cutBtnPreImg")
	public DDImage cutBtnPreImg;

	@SerializedName(alternate = "number_text_color", value = "numberTextColor")
	public DDColor numberTextColor;

	@SerializedName(alternate = "number_text_margin", value = "numberTextMargin")
	public DDMargins numberTextMargin;

	public void setNumberTextFontSize(int numberTextFontSize) {
		this.numberTextSize = numberTextFontSize;
	}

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

	public void setNumberTextMargin(DDMargins numberTextMargin) {
		this.numberTextMargin = numberTextMargin;
	}

	/**
	 * Returns the int from DDColor.getColor(), or 0 when no color was configured, so callers need
	 * no null check.
	 */
	public int getNumberTextColor() {
		return numberTextColor != null ? numberTextColor.getColor() : 0;
	}
    

}

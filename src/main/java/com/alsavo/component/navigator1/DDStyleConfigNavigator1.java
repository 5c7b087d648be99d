/*
 * Gson-bound item style for navigator 1, where each brief and right-image field takes a camelCase
 * key or an alternate that mixes a prefix with camelCase. The private sizes, margins and location
 * come out through getters.
 */
package com.alsavo.component.navigator1;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Navigator 1 list item: a brief text under the title, and an optional image at the item's right
 * (rightImageLocation "top", "center" or "bottom").
 */
public class DDStyleConfigNavigator1 extends DDComponentItemStyle {
	@SerializedName(value = "briefIsVisiable", alternate = "brief_isVisiable")
	public boolean briefIsVisiable;
	@SerializedName(value = "briefTextAlignment", alternate = "brief_textAlignment")
	public String briefTextAlignment;
	/**
	 * Brief text is 12 and one line long when the JSON gives no value.
	 */
	@SerializedName(value = "briefTextSize", alternate = "brief_textSize")
	public float briefTextSize = 12;
	@SerializedName(value = "briefTextColor", alternate = "brief_textColor")
	public DDColor briefTextColor;
	@SerializedName(value = "briefTextFillColor", alternate = "brief_textFillColor")
	public DDColor briefTextFillColor;
	/**
	 * The alternate key is brief_bold, which does not follow the field name as the others do.
	 */
	@SerializedName(value = "briefTextIsBold", alternate = "brief_bold")
	public boolean briefTextIsBold;
	/**
	 * The alternate key brief_textBgColor fills this field named briefTextBg.
	 */
	@SerializedName(value = "briefTextBg", alternate = "brief_textBgColor")
	public DDColor briefTextBg;
	@SerializedName(value = "briefLineNum", alternate = "brief_lineNum")
	public int briefLineNum = 1;
	@SerializedName(value = "briefLineSpace", alternate = "brief_lineSpace")
	private float briefLineSpace;
	@SerializedName(value = "briefMargin", alternate = "brief_margin")
	private DDMargins briefMargin;
	@SerializedName(value = "briefPadding", alternate = "brief_padding")
	private DDMargins briefPadding;
	@SerializedName(value = "rightImage", alternate = "right_image")
	public DDImage rightImage;
	@SerializedName(value = "rightImageVisible", alternate = "right_image_visible")
	public boolean rightImageVisible;
	/**
	 * Width and height stay 0 when absent; their getters return them through getRealSize.
	 */
	@SerializedName(value = "rightImageWidth", alternate = "right_image_width")
	private float rightImageWidth;
	@SerializedName(value = "rightImageHeight", alternate = "right_image_height")
	private float rightImageHeight;
	/**
	 * The only field here with a setter, so the location can be changed after the config is read.
	 */
	@SerializedName(value = "rightImageLocation", alternate = "right_image_location")
	private String rightImageLocation;

	public int getBriefLineSpace() {
		return getRealSize(briefLineSpace);
	}

	/**
	 * A missing brief margin or padding gives an empty DDMargins rather than null, so callers need
	 * no null check.
	 */
	public DDMargins getBriefMargin() {
		return briefMargin != null ? getRealMargins(briefMargin) : new DDMargins();
	}

	public DDMargins getBriefPadding() {
		return briefPadding != null ? getRealMargins(briefPadding) : new DDMargins();
	}

	public int getRightImageWidth() {
		return getRealSize(rightImageWidth);
	}

	public int getRightImageHeight() {
		return getRealSize(rightImageHeight);
	}

	public String getRightImageLocation() {
		return rightImageLocation;
	}

	public void setRightImageLocation(String rightImageLocation) {
		this.rightImageLocation = rightImageLocation;
	}
}

package com.alsavo.component.navigator3.sideslip.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Navigator 3 (side slip): a side slip item (its width and picture margin as in a side slip list's items) with a
 * brief text under the title.
 */
public class DDStyleConfigNavigatorSideSlip extends DDComponentItemStyle {
	@SerializedName(value = "itemWidth", alternate = "item_width")
	private float itemWidth;
	@SerializedName(value = "indexPicMargin", alternate = "indexpic_margin")
	private DDMargins indexPicMargin;
	@SerializedName(value = "isBriefVisiable", alternate = "brief_isVisiable")
	public boolean isBriefVisiable;
	@SerializedName(value = "briefTextAlignment", alternate = "brief_textAlignment")
	public String briefTextAlignment;
	@SerializedName(value = "briefTextSize", alternate = "brief_textSize")
	public float briefTextSize = 12;
	@SerializedName(value = "briefTextColor", alternate = "brief_textColor")
	public DDColor briefTextColor;
	@SerializedName(value = "briefTextFillColor", alternate = "brief_textFillColor")
	public DDColor briefTextFillColor;
	@SerializedName(value = "briefTextIsBold", alternate = "brief_bold")
	public boolean briefTextIsBold;
	@SerializedName(value = "briefTextBg", alternate = "brief_textBgColor")
	public DDColor briefTextBg = new DDColor();
	@SerializedName(value = "briefLineNum", alternate = "brief_lineNum")
	public int briefLineNum = 1;
	@SerializedName(value = "briefLineSpace", alternate = "brief_lineSpace")
	private float briefLineSpace;
	@SerializedName(value = "briefMargin", alternate = "brief_margin")
	private DDMargins briefMargin;
	@SerializedName(value = "briefPadding", alternate = "brief_padding")
	private DDMargins briefPadding;

	public int getItemWidth() {
		return getRealSize(itemWidth);
	}

	public DDMargins getIndexPicMargin() {
		return indexPicMargin != null ? getRealMargins(indexPicMargin) : new DDMargins();
	}

	public int getBriefLineSpace() {
		return getRealSize(briefLineSpace);
	}

	public DDMargins getBriefMargin() {
		return briefMargin != null ? getRealMargins(briefMargin) : new DDMargins();
	}

	public DDMargins getBriefPadding() {
		return briefPadding != null ? getRealMargins(briefPadding) : new DDMargins();
	}

	/**
	 * The config the parser builds each item from: this one (its view is the item component).
	 */
	public DDViewConfig configConvert() {
		return this;
	}
}

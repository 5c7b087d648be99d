package com.alsavo.component.navigator3.sideslip.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.component.sideslip.style.DDComponentStyleConfigSideSlip;
import com.google.gson.annotations.SerializedName;

/**
 * Navigator 3 (side slip): a side slip list (its item width and picture margin as in a side slip list's items) whose
 * items show a brief text under the title.
 */
public class DDStyleConfigNavigatorSideSlip extends DDComponentStyleConfigSideSlip {
	@SerializedName(value = "briefTextFillColor", alternate = "brief_textFillColor")
	public DDColor briefTextFillColor;
	@SerializedName(value = "briefTextBg", alternate = "brief_textBgColor")
	public DDColor briefTextBg = new DDColor();
	@SerializedName(value = "briefLineSpace", alternate = "brief_lineSpace")
	private float briefLineSpace;
	@SerializedName(value = "briefPadding", alternate = "brief_padding")
	private DDMargins briefPadding;

	{
		briefTextSize = 12;
		briefLineNum = 1;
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
	 * The config the parser builds its view from: this one, whose view (navigator3) is a horizontal list of
	 * DDComponentNavigatorSideSlip items.
	 */
	public DDViewConfig configConvert() {
		return this;
	}
}

package com.alsavo.listui.style;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Time line list style: the line's width and colour, the indicator icon with its size, corner and
 * padding, the indicator's margins, and where it sits (iconHPosition 0 beside / 1 above the item;
 * iconVPosition 0 top, 1 middle, 2 bottom of the line).
 */
public class DDStyleConfigListUiTimeLine extends DDComponentItemStyle {
	@SerializedName(value = "lineWidth", alternate = "line_width")
	private float lineWidth = 1;
	@SerializedName(value = "lineColor", alternate = "line_color")
	public DDColor lineColor;
	@SerializedName(value = "iconSize", alternate = "icon_size")
	private float iconSize = 12;
	@SerializedName(value = "iconRadius", alternate = "icon_radius")
	private float iconRadius;
	@SerializedName(value = "iconPadding", alternate = "icon_padding")
	private DDMargins iconPadding;
	@SerializedName(value = "indicatorMargin", alternate = "indicator_margin")
	private DDMargins indicatorMargin;
	@SerializedName(value = "iconHPosition", alternate = "icon_h_position")
	public int iconHPosition;
	@SerializedName(value = "iconVPosition", alternate = "icon_v_position")
	public int iconVPosition;
	@SerializedName(value = "indicatorIcon", alternate = "indicator_icon")
	public DDImage indicatorIcon;

	public int getLineWidth() {
		return getRealSize(lineWidth);
	}

	public int getIconSize() {
		return getRealSize(iconSize);
	}

	public int getIconRadius() {
		return getRealSize(iconRadius);
	}

	public DDMargins getIconPadding() {
		return iconPadding != null ? getRealMargins(iconPadding) : null;
	}

	public DDMargins getIndicatorMargin() {
		return indicatorMargin != null ? getRealMargins(indicatorMargin) : null;
	}
}

package com.alsavo.page.submodules.column.tab;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * Style of the column tabs: icon size, text colour, and whether a tab's content is centred.
 */
public class DDConfigTabLayout extends DDViewConfig {
	@SerializedName(value = "iconSize", alternate = "icon_size")
	public int iconSize;
	@SerializedName(value = "isCenterHorizontal", alternate = "is_center_horizontal")
	public boolean isCenterHorizontal = true;
	@SerializedName(value = "textColor", alternate = "text_color")
	public Integer textColor;
}

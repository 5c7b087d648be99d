package com.alsavo.page.tabbar.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * One tab of the tab bar: its icon kinds and backgrounds (normal and chosen), icon and text size,
 * text colours and how far it stands out above the bar (spotOffset). With isUseGlobal the bar's
 * shared style is used instead; that shared style is built from the bar's config.
 */
public class DDConfigTabItem extends DDViewConfig {

	@SerializedName(value = "isUseGlobal", alternate = "is_use_global")
	public boolean isUseGlobal;
	@SerializedName(value = "iconType", alternate = "icon_type")
	public int iconType;
	@SerializedName(value = "iconTabedType", alternate = "icon_tabed_type")
	public int iconTabedType;
	@SerializedName(value = "iconNorBg", alternate = "icon_nor_bg")
	public DDColor iconNorBg;
	@SerializedName(value = "iconTabedBg", alternate = "icon_tabed_bg")
	public DDColor iconTabedBg;
	@SerializedName(value = "iconSize", alternate = "icon_size")
	private float iconSize;
	@SerializedName(value = "textSize", alternate = "text_size")
	public int textSize = 12;
	@SerializedName(value = "textNorBg", alternate = "text_nor_bg")
	public DDColor textNorBg = new DDColor();
	@SerializedName(value = "textSelBg", alternate = "text_sel_bg")
	public DDColor textSelBg = new DDColor();
	@SerializedName(value = "spotOffset", alternate = "spot_offset")
	private float spotOffset;

	public DDConfigTabItem() {
	}

	/**
	 * The bar's shared tab style.
	 */
	public DDConfigTabItem(DDConfigPageTabBar bar) {
		iconType = bar.tabType;
		iconTabedType = bar.tabedType;
		iconTabedBg = bar.tabedBg;
		iconSize = bar.iconSize;
		textSize = bar.textSize;
		if (bar.textNorBg != null) {
			textNorBg = bar.textNorBg;
		}
		if (bar.textPreBg != null) {
			textSelBg = bar.textPreBg;
		}
	}

	public int getIconSize() {
		return getRealSize(iconSize);
	}

	public int getSpotOffset() {
		return getRealSize(spotOffset);
	}
}

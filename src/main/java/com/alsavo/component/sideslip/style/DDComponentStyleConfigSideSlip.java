package com.alsavo.component.sideslip.style;

import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Side slip list item: the item's width (styles 4 and 5 size items by it) and the picture's margin. A "SideSlip"
 * list (DDComponentRecyclerview) is styled by it as a group and hands it to each of its items.
 */
public class DDComponentStyleConfigSideSlip extends DDComponentItemGroupStyle {
	@SerializedName(value = "itemWidth", alternate = "item_width")
	private float itemWidth;
	@SerializedName(value = "indexPicMargin", alternate = "indexpic_margin")
	private DDMargins indexPicMargin;

	public int getItemWidth() {
		return getRealSize(itemWidth);
	}

	public DDMargins getIndexPicMargin() {
		return indexPicMargin != null ? getRealMargins(indexPicMargin) : new DDMargins();
	}
}

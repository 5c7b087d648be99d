package com.alsavo.commons.v3.config;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a list component: the base style plus header visibility and the cover image's corner
 * and border.
 */
public class DDComponentStyle extends DDComponentStyleBase {

	@SerializedName(value = "headerIsVisiable", alternate = { "header_isVisiable" })
	public boolean headerIsVisiable;

	@SerializedName(value = "indexPicRadius", alternate = { "indexpic_radius" })
	private float indexPicRadius;

	@SerializedName(value = "indexpicBorder", alternate = { "indexpic_border" })
	private DDBorder indexpicBorder;

	public int getIndexPicRadius() {
		return (int) getRealSize(indexPicRadius);
	}

	public DDBorder getIndexpicBorder() {
		return getRealBorder(indexpicBorder);
	}
}

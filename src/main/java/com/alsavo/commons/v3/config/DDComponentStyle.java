package com.alsavo.commons.v3.config;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a list component: the base style plus header visibility and the cover image's ratio,
 * corner and border. The mapping hands the cover settings on as componentCfg.indexPic, which the
 * list items that read a DDListConfig size and round their cover by.
 */
public class DDComponentStyle extends DDComponentStyleBase {

	@SerializedName(value = "headerIsVisiable", alternate = { "header_isVisiable" })
	public boolean headerIsVisiable;

	@SerializedName(value = "indexPicRadius", alternate = { "indexpic_radius" })
	private float indexPicRadius;

	@SerializedName(value = "indexpicBorder", alternate = { "indexpic_border" })
	private DDBorder indexpicBorder;

	@SerializedName(value = "indexPicWHScale", alternate = { "indexpic_whScale" })
	public float indexPicWHScale;
	@SerializedName(value = "indexPicFatherScale", alternate = { "indexpic_fatherScale" })
	public float indexPicFatherScale;

	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		componentCfg.indexPic = new DDIndexPic();
		componentCfg.indexPic.whScale = indexPicWHScale;
		componentCfg.indexPic.fatherScale = indexPicFatherScale;
		componentCfg.indexPic.leftTopRadius = getIndexPicRadius();
		return super.getMappingComponentCfg(context);
	}

	public int getIndexPicRadius() {
		return getRealSize(indexPicRadius);
	}

	public DDBorder getIndexpicBorder() {
		return getRealBorder(indexpicBorder);
	}
}

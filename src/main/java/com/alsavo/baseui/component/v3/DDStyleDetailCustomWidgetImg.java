/*
 * A Gson-mapped style for an image widget, turned into the shared DDComponentCfg by
 * getMappingComponentCfg. The fixed picture and click type are copied across, and the size, ratio,
 * corner and content-mode fields go into a new DDIndexPic before the base class completes the
 * mapping.
 */
package com.alsavo.baseui.component.v3;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDIndexPic;
import com.google.gson.annotations.SerializedName;

/**
 * Style of an image widget in a custom detail layout: the image's size and corners, a fixed
 * image or the bound one, and what a click does.
 */
public class DDStyleDetailCustomWidgetImg extends DDStyleDetailCustomWidgetBase {

	/**
	 * Each field is read from either its underscored key or its plain key, through Gson's
	 * alternate names.
	 */
	@SerializedName(alternate = {"valuePic"}, value = "_valuePic")
	public String valuePic;
	@SerializedName(alternate = {"clickType"}, value = "_clickType")
	public String clickType;
	@SerializedName(alternate = {"picWidth"}, value = "_picWidth")
	public int picWidth;
	@SerializedName(alternate = {"picHeight"}, value = "_picHeight")
	public int picHeight;
	@SerializedName(alternate = {"picWHScale"}, value = "_picWHScale")
	public float picWHScale;
	@SerializedName(alternate = {"picRadius"}, value = "_picRadius")
	public float picRadius;
	@SerializedName(alternate = {"picContentMode"}, value = "_picContentMode")
	public String picContentMode;

	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		componentCfg.valuePic = valuePic;
		componentCfg.clickType = clickType;
		DDIndexPic indexPic = new DDIndexPic();
		// The index picture is always marked visible for this widget.
		indexPic.isVisiable = true;
		indexPic.width = picWidth;
		indexPic.height = picHeight;
		indexPic.whScale = picWHScale;
		// One radius is applied to all four corners.
		indexPic.leftTopRadius = picRadius;
		indexPic.rightTopRadius = picRadius;
		indexPic.leftBottomRadius = picRadius;
		indexPic.rightBottomRadius = picRadius;
		indexPic.indexpicContentMode = picContentMode;
		componentCfg.indexPic = indexPic;
		// The fields go into componentCfg before the base class's mapping runs.
		return super.getMappingComponentCfg(context);
	}
}

/*
 * Holds the multi image input's Gson-mapped style. Each getter passes its raw float through
 * getRealSize, so callers get converted sizes rather than the stored numbers. Pictures default to
 * 61.5 by 61.5, the gap between pictures to 5 and the remove mark to 18. maxPicsCount defaults to
 * 9 and maxColumn to 4.
 */
package com.alsavo.component.widget.input.style;

import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.alsavo.commons.v3.validator.DDFloatValidator;
import com.google.gson.annotations.SerializedName;

/**
 * Multi image input: the grid's columns, spacing and alignment, each picture's size and corner, the
 * remove mark's size and the most pictures allowed.
 */
public class DDComponentStyleConfigWidgetInputImageMulti extends DDComponentStyleConfigWidgetItem {

	@SerializedName(value = "maxPicsCount", alternate = "max_pics_count")
	public int maxPicsCount = 9;
	@SerializedName(value = "maxColumn", alternate = "max_column")
	public int maxColumn = 4;
	/**
	 * alignment has no SerializedName, so Gson matches it only under its field name.
	 */
	public String alignment;
	@DDFloatValidator(defaultValue = 61.5f)
	@SerializedName(value = "imageWidth", alternate = "image_width")
	private float imageWidth = 61.5f;
	@DDFloatValidator(defaultValue = 61.5f)
	@SerializedName(value = "imageHeight", alternate = "image_height")
	private float imageHeight = 61.5f;
	@SerializedName(value = "picsPadding", alternate = "pics_padding")
	private float picsPadding = 5;
	@SerializedName(value = "removeImageWH", alternate = "remove_image_wh")
	private float removeImageWH = 18;

	public int getImageWidth() {
		return getRealSize(imageWidth);
	}

	public int getImageHeight() {
		return getRealSize(imageHeight);
	}

	public int getPicsPadding() {
		return getRealSize(picsPadding);
	}

	public int getRemoveImageWH() {
		return getRealSize(removeImageWH);
	}
}

package com.alsavo.app.download.style;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a download row: the item style plus the title switches, the file size and progress
 * texts and the progress bar (colour while caching, normal colour, height, margin).
 */
public class DDStyleConfigDownloadItem extends DDComponentItemStyle {

	@SerializedName(value = "isTitleVisible", alternate = {"title_visible", "isTitleVisiable"})
	public boolean isTitleVisible = true;

	@SerializedName(value = "isTitleBold", alternate = "title_bold")
	public boolean isTitleBold;

	@SerializedName(value = "isIndexPicDefaultVisiable", alternate = "indexpic_default_visiable")
	public boolean isIndexPicDefaultVisiable = true;

	@SerializedName(value = "fileTextColor", alternate = "file_textColor")
	public DDColor fileTextColor = new DDColor("#999999");

	@SerializedName(value = "fileTextSize", alternate = "file_textSize")
	public int fileTextSize = 12;

	@SerializedName(value = "progressTextColor", alternate = "progress_textColor")
	public DDColor progressTextColor = new DDColor("#999999");

	@SerializedName(value = "progressTextSize", alternate = "progress_textSize")
	public int progressTextSize = 12;

	@SerializedName(value = "progressBarBgCache", alternate = "progressbar_bg_cache")
	public DDColor progressBarBgCache = new DDColor("#3BB4F2");

	@SerializedName(value = "progressBarBgNor", alternate = "progressbar_bg_nor")
	public DDColor progressBarBgNor = new DDColor("#E5E5E5");

	@SerializedName(value = "progressBarHeight", alternate = "progressbar_height")
	private float progressBarHeight = 2;

	@SerializedName(value = "progressBarMargin", alternate = "progressbar_margin")
	private DDMargins progressBarMargin;

	public DDStyleConfigDownloadItem() {
		isIndexPicVisiable = true;
		isTitleVisiable = true;
		titleTextSize = 15;
		titleLineNum = 2;
		titleTextColor = new DDColor("#333333");
		dividerColor = new DDColor("#E5E5E5");
		setDividerHeight(1);
		// a row without a style of its own: its picture and texts inside the row, off the screen's edges
		itemPadding = new DDMargins(10, 10, 10, 10);
		setIndexPicWidth(DDScreenUtils.dpToPx(80));
		setIndexPicHeight(DDScreenUtils.dpToPx(60));
	}

	public int getProgressBarHeight() {
		return getRealSize(progressBarHeight);
	}

	public DDMargins getProgressBarMargin() {
		return progressBarMargin != null ? getRealMargins(progressBarMargin) : new DDMargins();
	}
}

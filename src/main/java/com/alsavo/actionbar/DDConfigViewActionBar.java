/*
 * Gson-mapped navigation bar config, where each field accepts a camelCase key or its snake_case
 * alternate. The three sizes (bar height, title image height, divider height) are kept as raw
 * floats and are read only through getters that pass them to the inherited getRealSize.
 * useGroupStyle copies the raw values from a global config into whatever this bar leaves unset.
 */
package com.alsavo.actionbar;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.google.gson.annotations.SerializedName;

/**
 * Config of a page's navigation bar (view config "navbar"): background, height, title as text or
 * image, divider, and the left, center and right menu views.
 */
public class DDConfigViewActionBar extends DDViewConfig {

	public DDImageColor bg;

	private float height;

	@SerializedName(value = "isHidden", alternate = { "is_hidden" })
	public boolean isHidden;
	@SerializedName(value = "isGradual", alternate = { "is_gradual" })
	public boolean isGradual;
	@SerializedName(value = "isBlur", alternate = { "is_blur" })
	public boolean isBlur;

	@SerializedName(value = "titleText", alternate = { "title_text" })
	public String titleText;
	@SerializedName(value = "titleTextColor", alternate = { "title_textColor" })
	public DDColor titleTextColor;
	@SerializedName(value = "titleTextSize", alternate = { "title_textSize" })
	public int titleTextSize;

	@SerializedName(value = "titleIsImage", alternate = { "title_isImage" })
	public boolean titleIsImage;
	@SerializedName(value = "titleImage", alternate = { "title_image" })
	public DDImage titleImage;
	@SerializedName(value = "titleImageHeight", alternate = { "title_imageHeight" })
	private float titleImageHeight;
	@SerializedName(value = "titleImageWHScale", alternate = { "title_imageWHScale" })
	public float titleImageWHScale;

	@SerializedName(value = "dividerEnabled", alternate = { "divider_enabled" })
	public boolean dividerEnabled;
	@SerializedName(value = "dividerColor", alternate = { "divider_color" })
	public DDColor dividerColor;
	@SerializedName(value = "dividerHeight", alternate = { "divider_height" })
	private float dividerHeight;

	@SerializedName(value = "leftMenus", alternate = { "left_menus" })
	public DDViewConfigList leftMenus;
	@SerializedName(value = "centerMenus", alternate = { "center_menus" })
	public DDViewConfigList centerMenus;
	@SerializedName(value = "rightMenus", alternate = { "right_menus" })
	public DDViewConfigList rightMenus;

	/**
	 * Callers get sizes only in their converted form. The raw float stays private, so
	 * useGroupStyle can copy it from the global config before any conversion.
	 */
	public int getHeight() {
		return getRealSize(height);
	}

	public int getTitleImageHeight() {
		return getRealSize(titleImageHeight);
	}

	public int getDividerHeight() {
		return getRealSize(dividerHeight);
	}

	public void setTitleTextColor(DDColor titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	/**
	 * Takes from the global navbar every look this bar leaves unset (background, height, title
	 * color and size, divider); its own menus and title stay.
	 */
	public void useGroupStyle(DDConfigViewActionBar global) {
		// With no global config, or with the bar merged into itself, there is nothing to take.
		if (global == null || global == this) {
			return;
		}
		if (bg == null) {
			bg = global.bg;
		}
		// Zero or a negative height counts as unset. A bar whose JSON has no height (0) takes the
		// global height.
		if (height <= 0) {
			height = global.height;
		}
		if (titleTextColor == null) {
			titleTextColor = global.titleTextColor;
		}
		// The same rule applies to the title size: a missing titleTextSize (0) becomes the global
		// size.
		if (titleTextSize <= 0) {
			titleTextSize = global.titleTextSize;
		}
		// The three divider fields are taken together, keyed only on the color. A bar with
		// dividerEnabled true but no dividerColor also takes the global enabled flag and height,
		// so the global config can turn its divider off.
		if (dividerColor == null) {
			dividerEnabled = global.dividerEnabled;
			dividerColor = global.dividerColor;
			dividerHeight = global.dividerHeight;
		}
	}
}

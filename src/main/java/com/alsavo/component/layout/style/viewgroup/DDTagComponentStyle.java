/*
 * Gson-bound tag style whose nested text and icon styles come out through getters that never
 * return null. Its spacing and icon sizes come out after getRealSize.
 */
package com.alsavo.component.layout.style.viewgroup;

import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.component.layout.style.view.DDImageViewStyle;
import com.alsavo.component.layout.style.view.DDTextViewStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Tag list component (view tag_1_widget boxed tags, tag_2_widget icon and text, tag_3_widget one
 * joined text): the tags' text and icon styles, their spacing, the line limit and the connector.
 */
public class DDTagComponentStyle extends DDComponentStyleBase {
	@SerializedName(value = "tagStyle", alternate = {"tag_style"})
	private DDTextViewStyle tagStyle;
	@SerializedName(value = "textStyle", alternate = {"text_style"})
	private DDTextViewStyle textStyle;
	@SerializedName(value = "iconStyle", alternate = {"icon_style"})
	private DDImageViewStyle iconStyle;
	@SerializedName(value = "colSpace", alternate = {"col_space"})
	private float colSpace;
	@SerializedName(value = "rowSpace", alternate = {"row_space"})
	private float rowSpace;
	@SerializedName(value = "tagIconLabelSpace", alternate = {"tag_icon_label_space"})
	private float tagIconLabelSpace;
	/**
	 * Icon width and height default to 15 when absent, before getRealSize converts them.
	 */
	@SerializedName(value = "iconWidth", alternate = {"icon_width"})
	private float iconWidth = 15;
	@SerializedName(value = "iconHeight", alternate = {"icon_height"})
	private float iconHeight = 15;
	public int lines;
	public String connector;

	/**
	 * Uses tagStyle when it is given and otherwise the plain text style, so tags without their own
	 * style share that one.
	 */
	public DDTextViewStyle getSuperDDTextViewStyle() {
		return tagStyle != null ? tagStyle : getSimpleDDTextViewStyle();
	}

	public DDTextViewStyle getSimpleDDTextViewStyle() {
		// Creates and keeps an empty style on the first call, so later calls return the same
		// object and any change made to it lasts.
		if (textStyle == null) {
			textStyle = new DDTextViewStyle();
		}
		return textStyle;
	}

	public DDImageViewStyle getDDImageViewStyle() {
		// The icon style is created and kept in the same lazy way.
		if (iconStyle == null) {
			iconStyle = new DDImageViewStyle();
		}
		return iconStyle;
	}

	/**
	 * Each spacing getter returns getRealSize of 0 when its key is absent.
	 */
	public int getColSpace() {
		return getRealSize(colSpace);
	}

	public int getRowSpace() {
		return getRealSize(rowSpace);
	}

	public int getTagIconLabelSpace() {
		return getRealSize(tagIconLabelSpace);
	}

	public int getIconWidth() {
		return getRealSize(iconWidth);
	}

	public int getIconHeight() {
		return getRealSize(iconHeight);
	}
}

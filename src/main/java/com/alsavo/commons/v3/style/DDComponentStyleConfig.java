/*
 * Holds the item-level style of a component as read from JSON through Gson, where each field
 * accepts a camelCase key or its snake_case alternate. Setters store values exactly as given. The
 * size and margin getters pass the stored values through the inherited getRealSize and
 * getRealMargins on every read, so callers should go through the getters rather than the fields.
 * getBackground combines the normal and pressed DDImageColor backgrounds, the stroke color and the
 * converted stroke width and corner radius into one Drawable via DDBackgroundUtil.
 */
package com.alsavo.commons.v3.style;

import android.graphics.drawable.Drawable;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 组件
 */
public class DDComponentStyleConfig extends DDStyleConfig {
	public DDComponentStyleConfig() {
		super();
	}

	/**
	 * ---------------------- 组件样式辅助方法(Getter) ----------------------
	 */

	public Drawable getBackground() {
		// Width and radius go through their getters, so DDBackgroundUtil receives converted
		// values. Both backgrounds and the stroke color are passed as stored, and are null when
		// never set or absent from the JSON.
		return DDBackgroundUtil.getBackgroundDrawable(itemBackgroundNor, itemBackgroundPre,
				itemStrokeColor, getItemStrokeWidth(), getItemCornerRadius());
	}

	/**
	 * 组件内边距 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public DDMargins getItemPadding() {
		// A null itemPadding is passed on to getRealMargins as is; this class supplies no default
		// margins.
		return getRealMargins(itemPadding);
	}

	/**
	 * 组件外边距 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public DDMargins getItemMargin() {
		return getRealMargins(itemMargin);
	}

	/**
	 * 组件描边宽度 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public int getItemStrokeWidth() {
		// itemStrokeWidth is 0 when never set, so the result is whatever getRealSize gives for 0.
		return getRealSize(itemStrokeWidth);
	}

	/**
	 * 组件圆角大小 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public int getItemCornerRadius() {
		return getRealSize(itemCornerRadius);
	}

	/**
	 * 组件分割线边距 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public DDMargins getDividerMargin() {
		return getRealMargins(dividerMargin);
	}

	/**
	 * 组件分割线高度 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public int getDividerHeight() {
		// dividerHeight is a float while the other sizes here are ints; it goes through the same
		// getRealSize call and is returned as an int.
		return getRealSize(dividerHeight);
	}

	/**
	 * ---------------------- 组件样式(Setter) ----------------------
	 */

	@SerializedName(value = "itemPadding", alternate = "item_padding")
	private DDMargins itemPadding;// 组件内边距

	@SerializedName(value = "itemMargin", alternate = "item_margin")
	private DDMargins itemMargin;// 组件外边距

	/**
	 * Public, unlike the size and margin fields, so it can be read or assigned without the setter;
	 * getBackground uses it unconverted.
	 */
	@SerializedName(value = "itemBackgroundNor", alternate = "item_background_nor")
	public DDImageColor itemBackgroundNor;// 组件背景

	@SerializedName(value = "itemBackgroundPre", alternate = "item_background_pre")
	public DDImageColor itemBackgroundPre;// 组件按压背景

	@SerializedName(value = "itemStrokeColor", alternate = "item_stroke_color")
	public DDColor itemStrokeColor;// 组件描边颜色

	@SerializedName(value = "itemStrokeWidth", alternate = "item_stroke_width")
	private int itemStrokeWidth;// 组件描边宽度

	@SerializedName(value = "itemCornerRadius", alternate = "item_corner_radius")
	private int itemCornerRadius;// 组件圆角大小

	/**
	 * No getter in this class converts the divider image or color; both are public and are read as
	 * stored.
	 */
	@SerializedName(value = "dividerDrawable", alternate = "divider_drawable")
	public DDImage dividerDrawable;// 分割线图片

	@SerializedName(value = "dividerMargin", alternate = "divider_margin")
	private DDMargins dividerMargin;// 分割线边距

	@SerializedName(value = "dividerHeight", alternate = "divider_height")
	private float dividerHeight;// 分割线高度

	@SerializedName(value = "dividerColor", alternate = "divider_color")
	public DDColor dividerColor;// 分割线颜色

	/**
	 * 组件内边距 (px)
	 * 
	 * @param itemPadding
	 */
	public void setItemPadding(DDMargins itemPadding) {
		// Stores the unconverted value; getItemPadding converts it again on every read, so a later
		// setter call takes effect on the next get.
		this.itemPadding = itemPadding;
	}

	/**
	 * 组件外边距 (px)
	 * 
	 * @param itemMargin
	 */
	public void setItemMargin(DDMargins itemMargin) {
		this.itemMargin = itemMargin;
	}

	/**
	 * 组件常规背景 (<b>包括图片和色值</b>)
	 * 
	 * @param itemBackgroundNor
	 */
	public void setItemBackgroundNor(DDImageColor itemBackgroundNor) {
		this.itemBackgroundNor = itemBackgroundNor;
	}

	/**
	 * 组件按下背景 (<b>包括图片和色值</b>)
	 * 
	 * @param itemBackgroundPre
	 */
	public void setItemBackgroundPre(DDImageColor itemBackgroundPre) {
		this.itemBackgroundPre = itemBackgroundPre;
	}

	/**
	 * 组件描边颜色
	 * 
	 * @param itemStrokeColor
	 */
	public void setItemStrokeColor(DDColor itemStrokeColor) {
		this.itemStrokeColor = itemStrokeColor;
	}

	/**
	 * 组件描边宽度 (px)
	 * 
	 * @param itemStrokeWidth
	 */
	public void setItemStrokeWidth(int itemStrokeWidth) {
		// Stored as given; getItemStrokeWidth and getBackground both convert it through
		// getRealSize when read.
		this.itemStrokeWidth = itemStrokeWidth;
	}

	/**
	 * 组件圆角大小 (px)
	 * 
	 * @param itemCornerRadius
	 */
	public void setItemCornerRadius(int itemCornerRadius) {
		this.itemCornerRadius = itemCornerRadius;
	}

	/**
	 * 分割线边距 (px)
	 * 
	 * @param dividerMargin
	 */
	public void setDividerMargin(DDMargins dividerMargin) {
		this.dividerMargin = dividerMargin;
	}

	/**
	 * 分割线高度 (px)
	 * 
	 * @param dividerHeight
	 */
	public void setDividerHeight(float dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	/**
	 * 分割线颜色
	 * 
	 * @param dividerColor
	 */
	public void setDividerColor(DDColor dividerColor) {
		this.dividerColor = dividerColor;
	}

	/**
	 * 分割线图片
	 * 
	 * @param dividerDrawable
	 */
	public void setDividerDrawable(DDImage dividerDrawable) {
		this.dividerDrawable = dividerDrawable;
	}

}

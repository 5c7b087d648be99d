/*
 * Holds style settings for a list item: normal and pressed colors, plus a divider shadow with
 * color, direction, offsets and radius. Gson fills it from either camelCase or underscore keys.
 * The offsets and radius are stored as raw floats and are read only through getters that pass them
 * through the inherited getRealSize. Colors are read as ints, with 0 when unset.
 */
package com.alsavo.listui.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.google.gson.annotations.SerializedName;

public class DDStyleConfigListUI12 extends DDComponentItemStyle {
	/**
	 * Gson accepts either key when reading; the value name is the one written when serializing.
	 */
	@SerializedName(alternate = "item_nor_color", value = "itemNorColor")
	public DDColor itemNorColor;
	@SerializedName(alternate = "item_pre_color", value = "itemPreColor")
	public DDColor itemPreColor;

	@SerializedName(alternate = "divider_shadowEffect", value = "dividerShadowEffect")
	public boolean dividerShadowEffect;

	@SerializedName(alternate = "divider_shadowColor", value = "dividerShadowColor")
	public DDColor dividerShadowColor;
	@SerializedName(alternate = "divider_shadowDirection", value = "dividerShadowDirection")
	public int dividerShadowDirection;
	/**
	 * Kept private so readers get the converted int size; the setters below take the raw,
	 * unconverted float.
	 */
	@SerializedName(alternate = "divider_hOffset", value = "dividerHOffset")
	private float dividerHOffset;
	@SerializedName(alternate = "divider_vOffset", value = "dividerVOffset")
	private float dividerVOffset;
	@SerializedName(alternate = "divider_shadowRadius", value = "dividerShadowRadius")
	private float dividerShadowRadius;

	/**
	 * The raw float is never handed out directly; the inherited getRealSize decides the final
	 * integer size.
	 */
	public int getDividerHOffset() {
		return getRealSize(dividerHOffset);
	}

	public int getDividerVOffset() {
		return getRealSize(dividerVOffset);
	}

	public int getDividerShadowRadius() {
		return getRealSize(dividerShadowRadius);
	}

	public void setItemNorColor(DDColor itemNorColor) {
		this.itemNorColor = itemNorColor;
	}

	public void setItemPreColor(DDColor itemPreColor) {
		this.itemPreColor = itemPreColor;
	}

	public void setDividerShadowEffect(boolean dividerShadowEffect) {
		this.dividerShadowEffect = dividerShadowEffect;
	}

	public void setDividerShadowColor(DDColor dividerShadowColor) {
		this.dividerShadowColor = dividerShadowColor;
	}

	public void setDividerShadowDirection(int dividerShadowDirection) {
		this.dividerShadowDirection = dividerShadowDirection;
	}

	public void setDividerHOffset(float dividerHOffset) {
		this.dividerHOffset = dividerHOffset;
	}

	public void setDividerVOffset(float dividerVOffset) {
		this.dividerVOffset = dividerVOffset;
	}

	public void setDividerShadowRadius(float dividerShadowRadius) {
		this.dividerShadowRadius = dividerShadowRadius;
	}

	/**
	 * An unset color yields 0, which as an Android ARGB int is fully transparent.
	 */
	public int getItemNorColor() {
		return itemNorColor != null ? itemNorColor.getColor() : 0;
	}

	public int getItemPreColor() {
		return itemPreColor != null ? itemPreColor.getColor() : 0;
	}

}

/*
 * Holds the deserialized settings of a tab bar page, extending the shared page config. Gson fills
 * the fields from JSON whose keys may be camelCase or snake_case, since each annotated field
 * accepts its alternate name as well as its primary one, and the setters let code build the same
 * object by hand. The two private size fields are read only through getters that pass them through
 * the inherited getRealSize. The divider colour getter turns a missing colour into 0.
 */
package com.alsavo.page.tabbar.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.config.DDConfigPage;
import com.google.gson.annotations.SerializedName;

public class DDConfigPageTabBar extends DDConfigPage {

	/**
	 * Accepted under "items" or "tab_items"; setTabItems writes the same field.
	 */
	@SerializedName(value = "items", alternate = "tab_items")
	public DDViewConfigList items;
	
	/**
	 * 导航的位置
	 */
	@SerializedName(value = "tabType", alternate = "tab_type")
	public int tabType;
	
	/**
	 * 选中样式
	 */
	@SerializedName(value = "tabedType", alternate = "tabed_type")
	public int tabedType;
	
	/**
	 * 导航的背景
	 */
	public DDImageColor bg;
	
	/**
	 * 选中的背景颜色
	 */
	@SerializedName(value = "tabedBg", alternate = "tabed_bg")
	public DDColor tabedBg;
	
	/**
	 * 分隔线的间距
	 */
	@SerializedName(value = "dividerSpace", alternate = "divider_space")
	private float dividerSpace;
	
	/**
	 * 分隔线颜色
	 */
	@SerializedName(value = "dividerBg", alternate = "divider_bg")
	public DDColor dividerBg;
	
	/**
	 * 导航的高度
	 */
	@SerializedName(value = "tabHeight", alternate = "tab_height")
	private float tabHeight;
	
	/**
	 * 图标的大小
	 */
	@SerializedName(value = "iconSize", alternate = "icon_size")
	public int iconSize;
	
	@SerializedName(value = "textSize", alternate = "text_size")
	public int textSize;
	
	@SerializedName(value = "textPreBg", alternate = "text_pre_bg")
	public DDColor textPreBg;
	
	@SerializedName(value = "textNorBg", alternate = "text_nor_bg")
	public DDColor textNorBg;
	
	@SerializedName(value = "isSplit", alternate = "is_split")
	public boolean isSplit;
	
	public void setTabItems(DDViewConfigList items) {
		this.items = items;
	}
	
	public void setTabType(int tabType) {
		this.tabType = tabType;
	}
	
	public void setTabedType(int tabedType) {
		this.tabedType = tabedType;
	}
	
	public void setBg(DDImageColor bg) {
		this.bg = bg;
	}
	
	public void setTabedBg(DDColor tabedBg) {
		this.tabedBg = tabedBg;
	}
	
	public void setDividerSpace(float dividerSpace) {
		this.dividerSpace = dividerSpace;
	}
	
	public void setDividerBg(DDColor dividerBg) {
		this.dividerBg = dividerBg;
	}
	
	public void setTabHeight(float tabHeight) {
		this.tabHeight = tabHeight;
	}
	
	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}
	
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	public void setTextPreBg(DDColor textPreBg) {
		this.textPreBg = textPreBg;
	}
	
	public void setTextNorBg(DDColor textNorBg) {
		this.textNorBg = textNorBg;
	}
	
	public void setSplit(boolean isSplit) {
		this.isSplit = isSplit;
	}
	
	/**
	 * The size fields are stored raw and converted through getRealSize on every read, so callers
	 * never see the stored value.
	 */
	public float getDividerSpace() {
		return getRealSize(dividerSpace);
	}
	
	public float getTabHeight() {
		return getRealSize(tabHeight);
	}
	
	/**
	 * A dividerBg absent from the JSON stays null and yields 0 here instead of throwing.
	 */
	public int getDividerBg() {
		return dividerBg!=null ? dividerBg.getColor() : 0;
	}
}

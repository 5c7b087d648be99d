package com.alsavo.baseui.tab.navigator;

/**
 * One tab of a DDPagerTabStrip: its title and the icons shown when it is not / is selected.
 */
public class TabItemData {
	private String title;
	private String iconNor;
	private String iconSelected;

	public TabItemData() {
	}

	public TabItemData(String title, String icon) {
		this.title = title;
		this.iconNor = icon;
		this.iconSelected = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconNor() {
		return iconNor;
	}

	public void setIconNor(String iconNor) {
		this.iconNor = iconNor;
	}

	/**
	 * Falls back to the normal icon when no selected icon is given.
	 */
	public String getIconSelected() {
		return iconSelected == null || iconSelected.length() == 0 ? iconNor : iconSelected;
	}

	public void setIconSelected(String iconSelected) {
		this.iconSelected = iconSelected;
	}
}

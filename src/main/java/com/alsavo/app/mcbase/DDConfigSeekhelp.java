package com.alsavo.app.mcbase;

import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.config.DDConfigPage;

/**
 * 微求助页面配置: the section switch, the comment row style of the detail page, and the list rows'
 * pictures, section label and inline comments.
 */
public class DDConfigSeekhelp extends DDConfigPage {

	/** 是否可切换版块 */
	public boolean isSwitch;
	/** 详情页评论样式 1 or 2 */
	public int commentStyle = 1;
	public DDColor themeColor;
	/** 列表图片高宽比; 0 keeps the item's default */
	public float indexPicWhScale;
	public DDColor sectionTextColor;
	/** 列表中的评论 */
	public DDColor viceItemColor;
	public DDColor viceItemNameColor;
	public float viceItemTextSize = 13;
	public float viceItemNameSize = 13;

	public int getThemeColor() {
		return themeColor != null ? themeColor.getColor() : DDThemeColorUtils.getThemeColor();
	}
}

/*
 * Configuration for one component: size, background, type and style strings, text colors, layout
 * rows, text blocks, form fields, panel and nav parts, and a binding. getTextColor maps the text
 * colors to view states, and the three binding getters read __binding__ with an empty-string
 * default.
 */
package com.alsavo.commons.config;

import android.content.res.ColorStateList;

import com.alsavo.commons.component.DDCustomLayoutfieldsConfig;
import com.alsavo.commons.v3.config.DDBindingConfig;

import java.util.List;

// component config
public class DDComponentCfg extends DDListConfig {
	public int height;
	public DDColor bg;
	public String cmpType;
	// 显示风格
	public String showType;
	public int gravity;
	public String id;// 布局id
	public String key;// 信息查询使用的key
	public String name;
	public String type; // 组件类型
	public String dateFormat;
	public int collapseState; // 展开/收起（0：展开状态，1：收起状态）
	public boolean isSplit;
	public boolean isVisiable;
	public boolean isFloat;
	public boolean isStickyTop;// 是吸顶
	public boolean isSupportCollapse;// 是否支持收起/展开功能
	public boolean isSupportShowMore;// 是否支持显示更多
	public float whScale;
	public String itemName;
	public int space;

	public DDColor textCurColor;
	public DDColor textNorColor;
	public int textSize;
	public int cursorType;
	public String priceUnit;
	public String priceSymbol;

	public DDRow[] rows;
	public DDText mainTitle;
	public DDText time;
	public DDText content;
	public DDText commentButton;
	public DDText tableContent;

	// 表单
	public List<DDCustomLayoutfieldsConfig> fields;

	// 如果是基本模版cmp_tpl，代表取数据的jda_type字段,如果基础数据的则代表取数据的dataType字段
	public String valueText;
	public String valuePic;

	/**
	 * Source of the tpl, key and dataType values returned by the getters below; may be null.
	 */
	public DDBindingConfig __binding__;

	// filterPanel
	public DDFilterPanel filterPanel;

	// cmp_nav_bar
	public DDNavBar navBar;
	// cmp_nav_button
	public DDNavButtonCmp buttonCmp;

	public String clickType;

	/**
	 * Same state order as DDColumn.getTextColor: pressed and checked use textCurColor, others use
	 * textNorColor; a null color yields null.
	 */
	public ColorStateList getTextColor() {
		ColorStateList colorStateList = null;
		try {
			int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_checked }, new int[] {} };

			int[] colors = new int[] { textCurColor.getColor(), textCurColor.getColor(), textNorColor.getColor() };
			colorStateList = new ColorStateList(states, colors);
		} catch (Exception e) {
		}
		return colorStateList;
	}


	/**
	 * Returns "" only when __binding__ is null; a binding whose tpl is null still yields null.
	 */
	public String getTplText(){
		String text = "";
		if (__binding__ != null) {
			text = __binding__.tpl;
		}
		return text;
	}
	
	/**
	 * Same empty-string default as getTplText, reading key.
	 */
	public String getFieldKey(){
		String key = "";
		if (__binding__ != null) {
			key = __binding__.key;
		}
		return key;
	}
	
	/**
	 * Same empty-string default as getTplText, reading dataType.
	 */
	public String getDataType(){
		String dataType = "";
		if (__binding__ != null) {
			dataType = __binding__.dataType;
		}
		return dataType;
	}

}

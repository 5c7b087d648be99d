/*
 * Extended-field layout split into up, middle and down lists of DDExtendLine.
 */
package com.alsavo.commons.config;

import java.util.ArrayList;

/**
 * 扩展字段部分
 * 
 */
public class DDExtendLayout extends DDAttributeV2 {
	public String onFather;// 是否相对于父布局排列 "0" 0-6 左上中下右
	public String showType;// 组件风格 "0"
	public ArrayList<DDExtendLine> up;
	public ArrayList<DDExtendLine> middle;
	public ArrayList<DDExtendLine> down;

	/**
	 * True when all three lists are null or empty; any non-empty list makes it false.
	 */
	public boolean isEmpty() {
		return (up == null || up.size() <= 0) && (middle == null || middle.size() <= 0) && (down == null || down.size() <= 0) ? true : false;

	}

}

/*
 * One line of extended fields, holding left, center and right field lists in typed and Object
 * forms, plus padding and margins.
 */
package com.alsavo.commons.config;

import java.util.ArrayList;

/**
 * 扩展字段一行
 * 
 */
public class DDExtendLine extends DDAttributeV2 {
	// 一行有6个显示字段:左、中、右

	public ArrayList<Object> newLeft;
	public ArrayList<DDExtendFeild> left;
	public ArrayList<Object> newRight;
	public ArrayList<DDExtendFeild> right;
	public ArrayList<Object> newCenter;
	public ArrayList<DDExtendFeild> center;
	public String lineNum;//行数
	public int paddingTop;
	public int paddingBottom;
	public int marginLeft;
	public int marginRight;
	public int marginTop;
	public int marginBottom;

	/**
	 * True only when all six lists, typed and new, are null or empty.
	 */
	public boolean isEmpty() {
		return (left == null || left.size() <= 0)
				&&(newLeft == null||newLeft.size() <= 0)
				&&(right == null || right.size()<= 0)
				&&(newRight == null||newRight.size() <= 0)
				&&(center == null|| center.size() <= 0)
				&&(newCenter == null ||newCenter.size() <= 0)? true : false;
	}
}

/*
 * Callback giving a border thickness for a page number and value.
 */
package com.alsavo.baseui.interfaces;

/**
 * 获取边框的宽度的回调接口
 *
 */
public interface IBorderThick {
	int getBorderThick(int pageNumber, int valuePercentAddtive);
}

/*
 * Holds order-module constants: the order list page size and intent keys.
 */
package com.alsavo.manager.orders.utils;

public class Constants {

	// 订单列表每次获取的数量
	public static final int ORDER_LIST_COUNT = 20;

	public static final String INTENT_DATA = "data";
	public static final int INTENT_CHOOSE_COMPANY = 1001;
}

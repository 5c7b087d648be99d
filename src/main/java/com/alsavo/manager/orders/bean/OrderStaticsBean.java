/*
 * Read-only order counts and income figure; with no setters, the fields stay at their 0 defaults
 * unless filled by reflection or deserialization.
 */
package com.alsavo.manager.orders.bean;

import java.io.Serializable;

public class OrderStaticsBean implements Serializable {
	private int order_total;                    // 订单总数
	private int undeliver_order_total;          // 待备货订单
	private int unpaid_order_total;             // 待付款订单
	private int refunding_order_total;          // 退款中订单
	private float income;                       // 收入

	public int getOrderTotal() {
		return order_total;
	}

	public int getUndeliverOrderNum() {
		return undeliver_order_total;
	}

	public float getIncome() {
		return income;
	}

	public int getUnpaidOrderNum() {
		return unpaid_order_total;
	}
}

package com.alsavo.manager.orders.context;

import com.alsavo.manager.orders.bean.OrderDataBean;

/**
 * Posted on the EventBus when an order changes: the order as it is now and its status before.
 */
public class EventResult {
	private String oldStatus;
	private OrderDataBean orderData;

	public String getOldStatus() {
		return oldStatus;
	}

	public void setOldStatus(String oldStatus) {
		this.oldStatus = oldStatus;
	}

	public OrderDataBean getOrderData() {
		return orderData;
	}

	public void setOrderData(OrderDataBean orderData) {
		this.orderData = orderData;
	}
}

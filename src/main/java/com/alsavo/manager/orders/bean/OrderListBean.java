package com.alsavo.manager.orders.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the order list: the number of orders in the page and the orders.
 */
public class OrderListBean implements Serializable {
	private int count;
	private List<OrderDataBean> data;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<OrderDataBean> getData() {
		return data;
	}

	public void setData(List<OrderDataBean> data) {
		this.data = data;
	}
}

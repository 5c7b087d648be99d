/*
 * Holds the buyer's delivery address of an order as four text fields, each with a plain getter and
 * setter that do no checks, so any field may be null. Being Serializable, every field type must
 * also be serializable for the bean to be written out.
 */
package com.alsavo.manager.orders.bean;

import java.io.Serializable;

/**
 * The buyer's delivery address of an order.
 */
public class OrderAddress implements Serializable {
	private String name;                          // 收货人
	private String phone;                         // 电话
	private String district;                      // 地区
	private String detail;                        // 详细地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}

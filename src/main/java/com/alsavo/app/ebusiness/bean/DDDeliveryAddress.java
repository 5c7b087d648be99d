package com.alsavo.app.ebusiness.bean;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDBaseBean;

/**
 * 收货地址
 */
public class DDDeliveryAddress extends DDBaseBean {
	private static final long serialVersionUID = 1L;
	public String id;
	/** 收货人 */
	public String name;
	public String phone;
	/** 省市区 */
	public String district;
	/** 详细地址 */
	public String detail;
	public boolean is_default;

	/**
	 * An address without an id has not been saved (e.g. the server's "no default address" answer).
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(id);
	}
}

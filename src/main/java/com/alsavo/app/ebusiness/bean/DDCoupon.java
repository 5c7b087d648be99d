/*
 * A coupon offered when confirming an order, with its discount and default choice.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

/**
 * 优惠券（确认订单时可选的）
 */
public class DDCoupon extends DDBaseBean {
	public String id;
	public String name;
	/** 服务端默认选中的优惠券 */
	public boolean selected;
	/** 优惠金额 */
	public float value;
}

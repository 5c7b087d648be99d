/*
 * One recharge record. getOrderStatus converts the status string through DDOrderStatus.convert on
 * each call.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.app.ebusiness.enums.DDOrderStatus;
import com.alsavo.commons.bean.DDBaseBean;

/**
 * 一条充值记录
 */
public class DDChargeRecordBean extends DDBaseBean {
	public String id;
	public String order_no;
	/** 充值得到的虚拟币 */
	public float value;
	/** 支付金额 */
	public float price;
	public String status;
	public String create_time;

	public DDOrderStatus getOrderStatus() {
		return DDOrderStatus.convert(status);
	}
}

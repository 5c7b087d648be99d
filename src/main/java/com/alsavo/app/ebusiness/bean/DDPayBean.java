/*
 * Order parameters for starting a payment, built from an order by convert or filled by Gson; the
 * status string is turned into a DDOrderStatus on first use and kept.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.app.ebusiness.enums.DDOrderStatus;
import com.alsavo.commons.bean.DDBaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 发起支付所需的订单参数
 */
public class DDPayBean extends DDBaseBean {
	public String subject;
	@SerializedName(value = "payAmount", alternate = { "pay_amount" })
	public float payAmount;
	@SerializedName(value = "orderNo", alternate = { "order_no" })
	public String orderNo;
	public boolean isScoreAction;
	public String status;
	private DDOrderStatus mOrderStatus;

	/**
	 * Copies only the subject, total and order number; status and isScoreAction keep their
	 * defaults, so getOrderStatus converts a null status.
	 */
	public static DDPayBean convert(DDOrdersInfo item) {
		DDPayBean payBean = null;
		if (item != null) {
			payBean = new DDPayBean();
			payBean.subject = item.subject;
			payBean.payAmount = item.getTotal();
			payBean.orderNo = item.order_no;
		}
		return payBean;
	}

	public DDOrderStatus getOrderStatus() {
		// The converted value is kept for good, so changing status after the first call does not
		// change the result.
		if (mOrderStatus == null) {
			mOrderStatus = DDOrderStatus.convert(status);
		}
		return mOrderStatus;
	}
}

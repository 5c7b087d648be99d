/*
 * A placed order as returned by the server, with its items, address, delivery details and score
 * cost. The raw status string is turned into a DDOrderStatus on first use and cached in
 * mOrderStatus. setStatus, setClosed and setSuccess each clear that cache, so the next
 * getOrderStatus call converts again. The is* checks and getStatusString all read through the
 * cached value, and two orders are equal when their order numbers match.
 */
package com.alsavo.app.ebusiness.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.enums.DDOrderStatus;
import com.alsavo.commons.bean.DDBaseBean;
import com.alsavo.base.context.DDApplication;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class DDOrdersInfo extends DDBaseBean {
	public String order_no;
	public String status;
	public float total;
	public String subject;
	public String channel;
	public String message;
	public String express_fee;
	public HashMap<String, List<DDOrderExtendFieldModelGroup>> extra_fields;
	public String discount_info;
	public String close_type; 
	public DDDeliveryAddress address;
	public String create_time;
	public String update_time; //完成时间
	public boolean can_refund;
	public String status_detail; //订单详情
	/** 订单条目*/
	public List<DDCommodityInfo> items;
	public DDExpress express; //快递
	public int total_number;// 订单总共商品数量
	public float origin_total; // 订单实际需付款
	public int score; //订单实际需所需支付的积分
	@SerializedName(value = "scoreUnit", alternate = { "score_unit" })
	public String scoreUnit; //订单实际需所需支付积分的单位
	/**
	 * Read through getSecondsRestToPay, which drops the fractional part.
	 */
	public float seconds_rest_to_pay;
	
	/**
	 * Assigning the public status field directly leaves this cache as it was; change status
	 * through setStatus or the other setters so it is cleared.
	 */
	private DDOrderStatus mOrderStatus;

	public String getOrder_no() {
		return order_no;
	}

	/**
	 * Maps status_detail strings to constants, each holding the exact string it matches.
	 */
	public enum StatusDetailEnum {
		UNPAID("unpaid"),//未支付
		PAY_FAIL("pay_fail"),//支付失败
		BEFORE_COMMENT("before_comment"),//已完成--待评价
		AFTER_COMMENT("after_comment"),//已完成--已评价
		REFUNDED("refunded"),//已退款（后台操作）,
		CANCEL("cancel"),//已取消（已过期）,
		TIMEOUT("timeout"),;//已超时
		
		private String mStatusDetailStr;
		StatusDetailEnum(String status) {
			mStatusDetailStr = status;
		}
		
		/**
		 * Linear search over all constants; a null or unknown string falls back to UNPAID, so
		 * "foo" gives UNPAID.
		 */
		public static StatusDetailEnum getStatusDetailEnum(String status) {
			StatusDetailEnum statusEnum = StatusDetailEnum.UNPAID;
			for (StatusDetailEnum detailEnum : StatusDetailEnum.values()) {
				if (TextUtils.equals(status, detailEnum.mStatusDetailStr)) {
					return detailEnum;
				}
			}
			return statusEnum;
		}
		
		/**
		 * True only for "after_comment", since any other value maps to a different constant or to
		 * the UNPAID fallback.
		 */
		public static boolean isAfterComment(String status) {
			StatusDetailEnum statusEnum = StatusDetailEnum.getStatusDetailEnum(status);
			if (StatusDetailEnum.AFTER_COMMENT == statusEnum) {
				return true;
			}
			return false;
		}
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		mOrderStatus = null;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public String getDiscount_info() {
		return discount_info;
	}

	public void setDiscount_info(String discount_info) {
		this.discount_info = discount_info;
	}

	public DDDeliveryAddress getAddress() {
		return address;
	}

	public void setAddress(DDDeliveryAddress address) {
		this.address = address;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	
	public String getClose_type() {
		return close_type;
	}

	public void setClose_type(String close_type) {
		this.close_type = close_type;
	}

	public boolean isCan_refund() {
		return can_refund;
	}

	public void setCan_refund(boolean can_refund) {
		this.can_refund = can_refund;
	}
	
	public List<DDCommodityInfo> getItems() {
		return items;
	}

	public void setItems(List<DDCommodityInfo> items) {
		this.items = items;
	}

	public HashMap<String, List<DDOrderExtendFieldModelGroup>> getExtraFields() {
		return extra_fields;
	}

	public void setExtraFields(HashMap<String, List<DDOrderExtendFieldModelGroup>> extra_fields) {
		this.extra_fields = extra_fields;
	}
	
	public void setClosed() {
		// Closing sets both status and close_type, then clears the cache so the next status check
		// sees the change.
		status = DDOrderStatus.CLOSED.getStatus();
		close_type = CLOSE_TYPE.CLOSED.getType();
		mOrderStatus = null;
	}
	
	public void setSuccess() {
		status = DDOrderStatus.SUCCESS.getStatus();
		mOrderStatus = null;
	}

	/**
	 * Each constant holds the close_type string it stands for; setClosed writes the string of
	 * CLOSED.
	 */
	public enum CLOSE_TYPE {
		CLOSED("closed"), 
		TIMEOUT("timeout"), 
		PAY_FAIL("pay_fail"), 
		REFUNDED("refunded"), 
		REFUND_OBJECTION("refund_objection");

		CLOSE_TYPE(String type) {
			this.type = type;
		}

		private String type;

		public String getType() {
			return type;
		}
	}

	/**
	 * Computed from status on the first call and then cached; setStatus, setClosed and setSuccess drop
	 * the cached value.
	 */
	@NonNull
	public DDOrderStatus getOrderStatus() {
		if (mOrderStatus == null) {
			mOrderStatus = DDOrderStatus.convert(status);
		}
		return mOrderStatus;
	}

	public boolean isUnPaid() {
		return getOrderStatus().isUnPaid();
	}

	public boolean isPaying() {
		return getOrderStatus().isPaying();
	}

	public boolean isPaid() {
		return getOrderStatus().isPaid();
	}

	public boolean isDelivery() {
		return getOrderStatus().isDelivery();
	}

	public boolean isSuccess() {
		return getOrderStatus().isSuccess();
	}

	public boolean isRefunding() {
		return getOrderStatus().isRefunding();
	}

	public String getStatusString() {
		// Resolves the status's string resource through the application context, so the text
		// follows the device language.
		return DDApplication.getApp().getString(getOrderStatus().getStatusRes());
	}
	
	public int getSecondsRestToPay() {
		// The cast truncates toward zero, so 59.9 seconds becomes 59.
		return (int) seconds_rest_to_pay;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DDOrdersInfo) {
			DDOrdersInfo info = (DDOrdersInfo) obj;
			// Two orders with null order numbers also count as equal.
			return TextUtils.equals(info.order_no, order_no);
		}
		return super.equals(obj);
	}
	
	/** 订单是否都是虚拟物品 */
	public boolean isAllVirtualCommodity() {
		// A null or empty item list gives true and null entries are skipped; for example a virtual
		// item plus a null entry gives true, while any non-virtual item gives false.
		if (items != null) {
			for (DDCommodityInfo item : items) {
				if (item != null && !item.is_virtual) {
					return false;
				}
			}
		}
		return true;
	}

}

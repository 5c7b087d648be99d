/*
 * A promotion or coupon record. The is* type checks compare the type string with the TYPE
 * constants, and the coupon status checks compare coupon_status with COUPON_STATUS, but those
 * status checks give true only for coupon records. compareTo orders records by type_id read as an
 * integer.
 */
package com.alsavo.app.ebusiness.bean;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.Map;

public class DDPromotion extends DDBaseBean implements Comparable<DDPromotion> {
	public String id; //优惠活动或优惠券的记录Id
	public String type_id; //活动类型在活动列表Tab页的Id
	public String name;// 优惠类型名
    public String type; // 活动类型
    public String tag; // 标签
    public String info; // 如：满足一定条件的信息
    public int worth;// 优惠价格
    public int coupon_remain; //优惠券剩余的优惠份数 
    public String coupon_status;
    /**
     * Defaults to true; because Gson builds the object through the no-arg constructor, a response
     * without this key keeps true.
     */
    public boolean can_join_cart = true; //是否可以加入购物车
    public String description; //活动描述（有些活动没有，比如优惠券）
    public Map<String, Float> skus; //检测商品是否有活动的参数
	public float remain_time; //距离活动结束剩余秒数
	public String from_time; //开始时间
	public String to_time;//结束时间
	public String promotion_alias; //支付活动alias字段
	public float start_time; // 限时折扣开始时间

	public static final int ERROR_TO_LIMIT = 7024;
	public static final int ERROR_NO_MORE_COUPON = 7025;
	public static final int ERROR_STALE_DATE = 7026;
	
	public DDPromotion() {
		super();
	}
	
	/**
	 * Each constant holds the exact type string that the matching is* method compares with.
	 */
	public enum TYPE {
		REACH_DISCOUNT("reach_discount"),//满减
		PROMOTIONS("promotions"),//特价
		COUPON("coupon"),//优惠券
		TIMED_DISCOUNT("timed_discount"), //限时折扣
		GROUP_BUY("group_buy"), //团购
		AUCTION("auction"), //拍卖
		MEMBERS_GROUP("members_group"), //会员分组
		KILL_BUY("kill_buy"), //秒杀
		MEMBER_DICOUNT("member_dicount"), //会员折扣
		CASH_BACK("cash_back");//返现券
		
		String value;
		TYPE(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * Each constant holds a coupon_status string; the static helpers compare a raw status with it,
	 * and a null status matches none of them.
	 */
	public enum COUPON_STATUS {
		AVAILABLE("available"), //可领取
		TO_LIMIT("to_limit"), //已领取
		USE_UP("use_up"), //已领完
		OUT_DATED("out_dated"); //已过期

		String mValue;

		COUPON_STATUS(String value) {
			this.mValue = value;
		}

		public String getValue() {
			return mValue;
		}

		public static boolean isAvailable(String status) {
			return TextUtils.equals(status, AVAILABLE.getValue());
		}

		public static boolean isToLimit(String status) {
			return TextUtils.equals(status, TO_LIMIT.getValue());
		}

		public static boolean isUseUp(String status) {
			return TextUtils.equals(status, USE_UP.getValue());
		}

		public static boolean isOutDated(String status) {
			return TextUtils.equals(status, OUT_DATED.getValue());
		}
	}

	public boolean isTimeDiscounts() {
		return TextUtils.equals(type, TYPE.TIMED_DISCOUNT.getValue());
	}

	public boolean isPromotions() {
		return TextUtils.equals(type, TYPE.PROMOTIONS.getValue());
	}

	public boolean isCoupon() {
		return TextUtils.equals(type, TYPE.COUPON.getValue());
	}
	
	public boolean isReachDiscount() {
		return TextUtils.equals(type, TYPE.REACH_DISCOUNT.getValue());
	}
	
	public boolean isGroupBuy() {
		return TextUtils.equals(type, TYPE.GROUP_BUY.getValue());
	}
	
	public boolean isAuction() {
		return TextUtils.equals(type, TYPE.AUCTION.getValue());
	}
	
	public boolean isMembersGroup() {
		return TextUtils.equals(type, TYPE.MEMBERS_GROUP.getValue());
	}
	
	public boolean isKillBuy() {
		return TextUtils.equals(type, TYPE.KILL_BUY.getValue());
	}

	public boolean isMemberDicount() {
		return TextUtils.equals(type, TYPE.MEMBER_DICOUNT.getValue());
	}

	public boolean isCashBack() {
		return TextUtils.equals(type, TYPE.CASH_BACK.getValue());
	}

	public boolean isCouponAvailable() {
		// A record whose type is not coupon gives false here whatever coupon_status holds; the
		// next three methods follow the same rule.
		return isCoupon() ? COUPON_STATUS.isAvailable(coupon_status) : false;
	}

	public boolean isToLimit() {
		return isCoupon() ? COUPON_STATUS.isToLimit(coupon_status) : false;
	}

	public boolean isUseUp() {
		return isCoupon() ? COUPON_STATUS.isUseUp(coupon_status) : false;
	}

	public boolean isOutDated() {
		return isCoupon() ? COUPON_STATUS.isOutDated(coupon_status) : false;
	}
	
	public int getRemainTime() {
		// The cast truncates the remaining seconds toward zero.
		return (int) remain_time;
	}

	/**
	 * 按照类型Id从小到大排列
	 */
	@Override
	public int compareTo(DDPromotion another) {
		// Compares numerically, so "10" sorts after "9", unlike plain string order. If either
		// type_id is null or not an integer, parseInt throws NumberFormatException, which is
		// caught here, and the pair counts as equal (0).
		try {
			if (Integer.parseInt(type_id) > Integer.parseInt(another.type_id)) {
				return 1;
			} else if (Integer.parseInt(type_id) < Integer.parseInt(another.type_id)) {
				return -1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
}

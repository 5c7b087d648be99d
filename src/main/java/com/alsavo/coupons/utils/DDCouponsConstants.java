package com.alsavo.coupons.utils;

/**
 * Titles of the coupon page and its tabs.
 */
public class DDCouponsConstants {
    public static final String COUPON_VALID_NAME = "未使用";
    public static final String COUPON_USED_NAME = "已使用";
    public static final String COUPON_INVALID_NAME = "已过期";
    public static final String COUPONS_TITLE = "我的优惠券";
}

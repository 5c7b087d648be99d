/*
 * Groups coupon items into three lists by status; each getter returns its list as stored, null if
 * never set.
 */
package com.alsavo.coupons.bean;

import java.util.List;

/**
 * The member's coupons by status.
 */
public class DDCouponBean {
    private List<DDCouponItemBean> valid;
    private List<DDCouponItemBean> used;
    private List<DDCouponItemBean> invalid;

    public List<DDCouponItemBean> getValid() { return valid; }
    public List<DDCouponItemBean> getUsed() { return used; }
    public List<DDCouponItemBean> getInvalid() { return invalid; }
}

package com.alsavo.coupons.rest;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDRest;

/**
 * The member's coupons on the client API.
 */
public class DDCouponRest {

    /** All coupons of the logged-in member, grouped valid / used / invalid. */
    public static <T> void getMyCouponsList(ObjectRCB<T> rcb) {
        DDRest.GET("member/coupons/", rcb);
    }
}

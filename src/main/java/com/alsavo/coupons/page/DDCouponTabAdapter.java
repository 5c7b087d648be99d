package com.alsavo.coupons.page;

import com.alsavo.coupons.bean.DDCouponStateBean;
import com.alsavo.view.DDView;

/**
 * Builds the page of each coupon tab: the list of coupons of the tab's status.
 */
public class DDCouponTabAdapter {

    public DDView getCouponView(DDViewCouponTab tab, DDCouponStateBean bean, int position) {
        DDViewSubCoupons view = new DDViewSubCoupons(tab.getViewContext(), tab, null);
        view.setStatus(bean == null ? "valid" : bean.getSign());
        return view;
    }
}

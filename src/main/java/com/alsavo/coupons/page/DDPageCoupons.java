package com.alsavo.coupons.page;

import android.content.Context;
import android.view.View;

import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.coupons.utils.DDCouponsConstants;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

/**
 * The member's coupons page (alsavo://ebusiness/coupons): the coupon tabs, valid, used and expired.
 */
public class DDPageCoupons extends DDPage {
    private DDViewCouponTab couponTab;

    public DDPageCoupons(DDViewContext viewContext, DDViewGroup parent, DDConfigPage config) {
        super(viewContext, parent, config);
    }

    public DDPageCoupons(DDViewContext viewContext, DDViewGroup parent) {
        this(viewContext, parent, null);
    }

    @Override
    protected View getPageView(Context context) {
        if (couponTab == null) {
            couponTab = new DDViewCouponTab(mViewContext, this, null);
        }
        return couponTab.getView();
    }

    @Override
    public void initPage() {
        setActionBarTitle(DDCouponsConstants.COUPONS_TITLE);
        // the tabs were laid out before the bar came: the page's margins (the bar's height) keep them below it
        DDViewUtils.setViewPadding(couponTab.getView(), super.getMargins());
    }
}

package com.alsavo.coupons.adapter;

import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolderDelegate;

/**
 * List adapter of one coupon status; rows come from the delegate.
 */
public class DDCouponAdapter extends DataAdapter {
    public DDCouponAdapter(ViewHolderDelegate itemViewDelegate) {
        super(itemViewDelegate);
    }
}

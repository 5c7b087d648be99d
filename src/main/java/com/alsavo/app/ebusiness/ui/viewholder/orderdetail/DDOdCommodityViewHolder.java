/*
 * Inflates the shared commodity-info layout for one order-detail row and fills it through the
 * inherited setCommodityData. It holds the order detail controller it was built with.
 */
package com.alsavo.app.ebusiness.ui.viewholder.orderdetail;

import android.view.ViewGroup;

import com.alsavo.app.ebusiness.adapter.DDMyOrderCommodityViewHolder;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.controller.orderdetail.DDOdDataController;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.ebusiness.R;

/**
 * One commodity row of the order detail page.
 */
public class DDOdCommodityViewHolder extends DDMyOrderCommodityViewHolder {
    private final DDOdDataController mOdDataController;

    public DDOdCommodityViewHolder(ViewGroup parent, DDOdDataController odDataController) {
        // Inflated with the parent so it gets its layout params, but not attached to it (false),
        // as a RecyclerView row requires.
        super(DDUIApplication.getView(parent.getContext(), R.layout.eb_inner_common_commodity_info, parent, false));
        mOdDataController = odDataController;
    }

    public void setData(DDCommodityInfo commodityInfo) {
        setCommodityData(commodityInfo);
    }
}

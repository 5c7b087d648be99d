/*
 * Shows one commodity of the order preview with the shared commodity-info layout, bound by
 * DDMyOrderCommodityViewHolder.bind. As a confirm-order part it always passes the check and fills
 * nothing into the order.
 */
package com.alsavo.app.ebusiness.ui.viewholder.confirmorder;

import android.view.ViewGroup;

import com.alsavo.app.ebusiness.adapter.DDMyOrderCommodityViewHolder;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.controller.confirmorder.DDCoDataController;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.ebusiness.R;

/**
 * One commodity row of an order preview on the confirm order page; it has nothing to check or fill.
 */
public class DDCoCommodityViewHolder extends DDCoBaseViewHolder {

    public DDCoCommodityViewHolder(ViewGroup parent) {
        super(DDUIApplication.getView(parent.getContext(), R.layout.eb_inner_common_commodity_info, parent, false));
    }

    public void setData(DDCoDataController coDataController, DDCommodityInfo commodityInfo) {
        // A null controller binds the row as a money order; only a controller whose isScoreAction
        // returns true binds it as a score order.
        DDMyOrderCommodityViewHolder.bind(itemView, commodityInfo, coDataController != null && coDataController.isScoreAction());
    }

    @Override
    protected boolean isVHDataVerify() {
        return true;
    }

    @Override
    protected void executeVHDataFill() {
    }
}

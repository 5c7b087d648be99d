package com.alsavo.app.ebusiness.event;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;

import java.util.List;

/**
 * EventBus event of the shopping trolley page. event: 1/2 check or uncheck one item, 3 number changed, 4 delete
 * one, 5 clear invalid, 6/7 check or uncheck a store's items, 8 settle, 9/10 check or uncheck all, 11 delete checked.
 */
public class DDShoppingTrolleyEvent {
    public int event;
    public DDCommodityInfo mCommodityInfo;
    public List<DDCommodityInfo> mCommodityInfoList;

    public DDShoppingTrolleyEvent() {
    }

    public DDShoppingTrolleyEvent(int event) {
        this.event = event;
    }
}

package com.alsavo.app.ebusiness.callback;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;

/**
 * What the rows of the trolley list report to their screen.
 */
public interface StrollerAdapterListener {
    void onCheck(DDCommodityInfo ddCommodityInfo);

    void onUnCheck(DDCommodityInfo ddCommodityInfo);

    void onNumberChanged(DDCommodityInfo ddCommodityInfo);

    void onDeleteCommodity(DDCommodityInfo ddCommodityInfo);

    void onClearInvalidCommodity();

    void onItemClickListener(int position);
}

package com.alsavo.app.ebusiness.callback;

import com.alsavo.commons.v2.bean.DDSkuBean;

/**
 * The chosen SKU changed (null = the choice is not complete); getSkuPrice gives the price text to show for it.
 */
public interface DDSkuUpdateListener {
    void onUpdate(DDSkuBean.DDSkuMapsBean ddSkuMapsBean);

    String getSkuPrice(DDSkuBean.DDSkuMapsBean ddSkuMapsBean);
}

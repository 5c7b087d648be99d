package com.alsavo.app.ebusiness.sku.component.callback;

import com.alsavo.commons.v2.bean.DDSkuBean;

/**
 * The SKU choice changed: the chosen SKU (null = not complete), out of stock, or the values' states changed.
 */
public interface OnSkuDataUpdateCallback {
    void onUpdateSku(DDSkuBean.DDSkuMapsBean ddSkuMapsBean);

    void onOutOfStock();

    void notifyDataSetChanged();
}

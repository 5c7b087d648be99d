package com.alsavo.app.ebusiness.sku.component.callback;

import com.alsavo.app.ebusiness.sku.component.view.DDItemComponentSku;

/**
 * Makes the view of one SKU value for the SKU component.
 */
public interface OnNewDDItemSkuCallback {
    DDItemComponentSku onNewDDItemSku();
}

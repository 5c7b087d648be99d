package com.alsavo.app.ebusiness.sku.component.callback;

/**
 * The chosen number changed.
 */
public interface OnNumberUpdateCallback {
    void onUpdateNumber(int number);
}

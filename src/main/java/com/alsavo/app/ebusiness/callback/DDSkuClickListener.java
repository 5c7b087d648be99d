package com.alsavo.app.ebusiness.callback;

import android.view.View;

import com.alsavo.commons.v2.bean.DDSkuBean;

/**
 * A SKU value was checked or unchecked.
 */
public interface DDSkuClickListener {
    void onClick(View v, DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean, boolean isChecked);
}

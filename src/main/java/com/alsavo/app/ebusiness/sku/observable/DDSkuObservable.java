package com.alsavo.app.ebusiness.sku.observable;

import com.alsavo.commons.v2.bean.DDSkuBean;

import java.util.Observable;

/**
 * Tells the SKU value views that the choice changed; each then asks whether its value can still be chosen.
 */
public abstract class DDSkuObservable extends Observable {

    /**
     * @return whether the value can be chosen together with the values chosen so far (some SKU has stock)
     */
    public abstract boolean isEnabled(DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean, boolean isUseOffset);
}

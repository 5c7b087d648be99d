/*
 * Row of a SKU value list; the component is attached after construction through
 * setItemSkuComponent, and setData forwards position and value to it.
 */
package com.alsavo.app.ebusiness.sku.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.app.ebusiness.sku.component.view.DDItemComponentSku;
import com.alsavo.commons.v2.bean.DDSkuBean;

/**
 * Row of DDInnerSkuAdapter: binds one SKU value to its component (none = blank row).
 */
public class DDItemSkuViewHolder extends RecyclerView.ViewHolder {
    private DDItemComponentSku mItemSku;

    public DDItemSkuViewHolder(View itemView) {
        super(itemView);
    }

    public void setItemSkuComponent(DDItemComponentSku itemSku) {
        mItemSku = itemSku;
    }

    /**
     * With no component attached, the data is dropped and the row shows nothing.
     */
    public void setData(int position, DDSkuBean.DDSkuTypesBean.DDSkuValuesBean valuesBean) {
        if (mItemSku != null) {
            mItemSku.setData(position, valuesBean);
        }
    }
}

/*
 * Adapts one SKU type's list of values to a RecyclerView, creating each row's view through the
 * callback and binding each value to its row by position. The values are read from the bean given
 * at construction.
 */
package com.alsavo.app.ebusiness.sku.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.sku.component.callback.OnNewDDItemSkuCallback;
import com.alsavo.app.ebusiness.sku.component.view.DDItemComponentSku;
import com.alsavo.commons.v2.bean.DDSkuBean;

public class DDInnerSkuAdapter extends RecyclerView.Adapter<DDItemSkuViewHolder> {
    private DDSkuBean.DDSkuTypesBean mDDSkuTypesBean;
    private OnNewDDItemSkuCallback mNewDDItemSkuCallback;
    private boolean mIsAutoNotify = false;

    public DDInnerSkuAdapter(DDSkuBean.DDSkuTypesBean DDSkuTypesBean, OnNewDDItemSkuCallback newDDItemSkuCallback) {
        mDDSkuTypesBean = DDSkuTypesBean;
        mNewDDItemSkuCallback = newDDItemSkuCallback;
    }


    @Override
    public DDItemSkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without a callback, or if it returns null, the holder wraps an empty View and is given a
        // null component.
        DDItemComponentSku itemSku = null;
        if (null != mNewDDItemSkuCallback) {
        	itemSku = mNewDDItemSkuCallback.onNewDDItemSku();
        }
        DDItemSkuViewHolder holder = new DDItemSkuViewHolder(itemSku == null ? new View(parent.getContext()) : itemSku.getView());
        holder.setItemSkuComponent(itemSku);
        return holder;
    }

    @Override
    public void onBindViewHolder(DDItemSkuViewHolder holder, final int position) {
    	// Each value is stamped with its parent type's kid and k before binding, so the bound
    	// value carries its type's key fields.
    	DDSkuBean.DDSkuTypesBean.DDSkuValuesBean values = mDDSkuTypesBean.values.get(position);
        values.kid = mDDSkuTypesBean.kid;
        values.k = mDDSkuTypesBean.k;
        holder.setData(position, values);
    }

    public void setAutoNotify(boolean mIsAutoNotify) {
        this.mIsAutoNotify = mIsAutoNotify;
    }

    @Override
    public int getItemCount() {
        // A null type or a null values list counts as zero rows.
        return mDDSkuTypesBean != null ? mDDSkuTypesBean.values == null ? 0 : mDDSkuTypesBean.values.size() : 0;
    }
}

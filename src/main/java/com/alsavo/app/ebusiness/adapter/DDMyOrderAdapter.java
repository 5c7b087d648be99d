/*
 * Shows the user's orders in a RecyclerView, binding the order at each position to a
 * DDMyOrderViewHolder that inflates its own row from the parent. The list is held by reference,
 * and a null list yields no rows.
 */
package com.alsavo.app.ebusiness.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.bean.DDOrdersInfo;

import java.util.List;

public class DDMyOrderAdapter extends RecyclerView.Adapter<DDMyOrderViewHolder> {
    private List<DDOrdersInfo> mOrdersInfoList;

    public DDMyOrderAdapter(List<DDOrdersInfo> ordersInfoList) {
        mOrdersInfoList = ordersInfoList;
    }

    @Override
    public DDMyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DDMyOrderViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(DDMyOrderViewHolder holder, int position) {
        holder.setData(mOrdersInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return mOrdersInfoList == null ? 0 : mOrdersInfoList.size();
    }
}

/*
 * Holds a list of DDComponentBean and binds each entry by position to the DDViewCmp of a
 * DDRViewHolder. setDatas replaces the list, and appendDatas adopts the given list when none is
 * held or appends to it otherwise.
 */
package com.alsavo.app.listui4;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.view.DDViewCmp;

import java.util.List;

class SimpleRecyclerAdapter extends RecyclerView.Adapter<DDRViewHolder> {

    private List<DDComponentBean> mDatas;

    public SimpleRecyclerAdapter() {
    }

    public void setDatas(List<DDComponentBean> datas) {
        mDatas = datas;
    }

    public void appendDatas(List<DDComponentBean> datas) {
        if (mDatas == null) {
            // The caller's list itself is kept, so later appends change that list.
            mDatas = datas;
        } else if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(DDRViewHolder holder, int position) {
        DDViewCmp item_view = holder.getDDViewCmp();
        // Holders without a view component, and positions outside the list, are skipped.
        if (item_view != null && (position >= 0 && position < getItemCount())) {
            item_view.setData(position, mDatas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }
}

/*
 * RecyclerView adapter that shows DDComponentBean items, creating each item view from the style's
 * view name and binding beans to it by position. Data arrives through setDatas or appendDatas, and
 * getItemCount treats a missing list as empty.
 */
package com.alsavo.component.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.navigator3.sideslip.DDComponentNavigatorSideSlip;
import com.alsavo.component.navigator3.sideslip.style.DDStyleConfigNavigatorSideSlip;
import com.alsavo.component.sideslip.DDComponentSideSlip;
import com.alsavo.component.sideslip.style.DDComponentStyleConfigSideSlip;
import com.alsavo.listui.templets.ListUiItem4;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class SimpleRecyclerAdapter extends RecyclerView.Adapter<DDRViewHolder> {
    private List<DDComponentBean> mDatas;
    private DDComponentItemStyle itemStyle;
    private DDViewContext mViewContext;
    private DDViewGroup ddViewGroup;

    public SimpleRecyclerAdapter(DDViewContext mViewContext, DDViewGroup ddViewGroup, DDComponentItemStyle itemStyle) {
        this.mViewContext = mViewContext;
        this.ddViewGroup = ddViewGroup;
        this.itemStyle = itemStyle;
    }

    public void setDatas(List<DDComponentBean> dataList) {
        // Replaces the list by reference; nothing here notifies RecyclerView, so callers must do
        // that themselves.
        mDatas = dataList;
    }

    public void appendDatas(List<DDComponentBean> dataList) {
        // With no list yet, the passed list itself is kept, so later appends add into that
        // caller-owned list; a null append is ignored.
        if (mDatas == null) {
            mDatas = dataList;
        } else if (dataList != null) {
            mDatas.addAll(dataList);
        }
    }

    @Override
    public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DDViewCmp ddViewCmp = null;
        // itemStyle.view must be non-null: "ListUI4", "SideSlip" and "navigator3" each create their item.
        if (itemStyle.view.equals("ListUI4")) {
            ddViewCmp = new ListUiItem4(mViewContext, ddViewGroup, itemStyle);
        } else if (itemStyle.view.equals("SideSlip")) {
            // The casts require itemStyle to be the matching subclass for SideSlip and navigator3;
            // a different style class throws ClassCastException.
            ddViewCmp = new DDComponentSideSlip(mViewContext, ddViewGroup, (DDComponentStyleConfigSideSlip) itemStyle);
        } else if (itemStyle.view.equals("navigator3")) {
            ddViewCmp = new DDComponentNavigatorSideSlip(mViewContext, ddViewGroup, (DDStyleConfigNavigatorSideSlip) itemStyle);
        }
        return DDRViewHolder.createViewHolder(ddViewCmp);
    }

    @Override
    public void onBindViewHolder(DDRViewHolder holder, int position) {
        DDViewCmp ddViewCmp = holder.getDDViewCmp();
        // The bounds check skips positions outside the current list, e.g. position 5 with 5 items,
        // and a null component is skipped too.
        if (ddViewCmp != null && position >= 0 && position < getItemCount()) {
            ddViewCmp.setData(position, mDatas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }
}

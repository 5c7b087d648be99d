/*
 * Keeps its own list of options: replaceData clears it, refills it from the given list (null
 * leaves it empty) and rebinds every row. setChosenIndex only stores the index, and
 * onBindViewHolder reads it only when a row is bound. So the highlight moves only once the caller
 * notifies the adapter. Each tab is a DDColumnTab styled by the shared config.
 */
package com.alsavo.view.page.list.vertical_filter_node;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.bean.DDOptionsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The left column of a vertical filter node: one tab per option, the chosen one highlighted; a tap
 * reports the tab's position.
 */
class LeftColumnAdapter extends RecyclerView.Adapter<LeftColumnAdapter.TabHolder> {

    private final DDConfigCmpLeftFilterNode mConfig;
    private final List<DDOptionsBean> mOptions = new ArrayList<>();
    /**
     * Starts at 0, so the first tab is highlighted until it is set; an index past the end
     * highlights no tab.
     */
    private int mChosenIndex;
    private OnItemClickListener mOnItemClickListener;

    LeftColumnAdapter(DDConfigCmpLeftFilterNode config) {
        mConfig = config;
    }

    void replaceData(List<DDOptionsBean> options) {
        mOptions.clear();
        if (options != null) {
            mOptions.addAll(options);
        }
        notifyDataSetChanged();
    }

    void setChosenIndex(int chosenIndex) {
        mChosenIndex = chosenIndex;
    }

    int getChosenIndex() {
        return mChosenIndex;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DDColumnTab tab = new DDColumnTab(parent.getContext());
        tab.setConfig(mConfig);
        // A height of 0 or less means no fixed height, and the tab wraps its content.
        int height = mConfig.getColumnItemHeight();
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TabHolder(tab);
    }

    @Override
    public void onBindViewHolder(final TabHolder holder, int position) {
        DDColumnTab tab = (DDColumnTab) holder.itemView;
        tab.setTabData(mOptions.get(position));
        tab.setTabSelected(position == mChosenIndex);
        // A new listener is set on each bind. It reads getAdapterPosition at tap time, not the
        // bound position, so a row moved since binding reports where it is now, or NO_POSITION
        // when that isn't known.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(View itemView) {
            super(itemView);
        }
    }

    interface OnItemClickListener {
        void onItemClick(int pos);
    }
}

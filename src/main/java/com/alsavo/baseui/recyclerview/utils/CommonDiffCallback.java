/*
 * Adapts DiffUtil's position-based callback to element comparisons: setDiffTarget stores the new
 * and old lists, the size methods count a null list as empty, and each position method fetches
 * both elements and passes them to the matching abstract element overload.
 */
package com.alsavo.baseui.recyclerview.utils;

import android.support.v7.util.DiffUtil;

import java.util.List;

public abstract class CommonDiffCallback<T> extends DiffUtil.Callback {
    protected abstract boolean areContentsTheSame(T oldItem, T newItem);

    protected abstract boolean areItemsTheSame(T oldItem, T newItem);

    protected abstract Object getChangePayload(T oldItem, T newItem);

    private List<T> mNewData;
    private List<T> mOldData;


    @Override
    public int getOldListSize() {
        if (mOldData == null) {
            return 0;
        }
        return mOldData.size();
    }

    @Override
    public int getNewListSize() {
        if (mNewData == null) {
            return 0;
        }
        return mNewData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A null list reports size zero, so DiffUtil makes no position calls for it.
        return areItemsTheSame(mOldData.get(oldItemPosition), mNewData.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame(mOldData.get(oldItemPosition), mNewData.get(newItemPosition));
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return getChangePayload(mOldData.get(oldItemPosition), mNewData.get(newItemPosition));
    }

    /**
     * Takes the new list first, then the old one.
     */
    public void setDiffTarget(List<T> newData, List<T> oldData) {
        this.mNewData = newData;
        this.mOldData = oldData;
    }
}

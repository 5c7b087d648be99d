/*
 * Holds the tag items and the set of preselected positions. setOnDataChangedListener and
 * getPreCheckedList are package-private, so only classes in this package can subscribe to changes
 * or read that set. Each data method is synchronized on the adapter and also takes the protected
 * lock, which subclasses can share. The list can stay null until something is appended or getItem
 * is called.
 */
package com.alsavo.customsearch.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tag data for a TagFlowLayout. Every change calls notifyDataChanged, which does nothing until a
 * listener is set.
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    private HashSet<Integer> mCheckedPosList = new HashSet<>();
    protected Object lock = new Object();

    /**
     * Keeps the caller's list itself, so later appends also change that list.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * Copies the array into a new list. A null array leaves the data unset, and getCount then
     * reports 0.
     */
    public TagAdapter(T[] datas) {
        if (datas != null)
            mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    public synchronized void appendData(List<T> datas) {
        appendData(datas, false);
    }

    public synchronized void appendData(T[] datas) {
        appendData(datas, false);
    }

    public synchronized void appendData(List<T> datas, boolean clear) {
        synchronized (lock) {
            if (mTagDatas == null) {
                mTagDatas = new ArrayList<>();
            }
            if (clear) {
                mTagDatas.clear();
            }
            // A null list throws here, while the array overload returns early on null.
            mTagDatas.addAll(datas);
            notifyDataChanged();
        }
    }

    public synchronized void appendData(T[] datas, boolean clear) {
        // A null array is ignored even when clear is true, so the old data stays and no change is
        // notified.
        if (datas == null) return;
        synchronized (lock) {
            if (mTagDatas == null) {
                mTagDatas = new ArrayList<>();
            }
            if (clear) {
                mTagDatas.clear();
            }
            mTagDatas.addAll(new ArrayList<T>(Arrays.asList(datas)));
            notifyDataChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    /**
     * Replaces the preselected positions rather than adding to them. A null set clears them.
     */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set, so changes made by the caller change the adapter's selection.
     */
    HashSet<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public synchronized int getCount() {
        synchronized (lock) {
            return this.mTagDatas == null ? 0 : this.mTagDatas.size();
        }
    }

    public void notifyDataChanged() {
        if (this.mOnDataChangedListener != null) {
            this.mOnDataChangedListener.onChanged();
        }
    }

    public synchronized void clear() {
        synchronized (lock) {
            if (mTagDatas != null) {
                mTagDatas.clear();
            }
        }
        // Here the change is notified outside the lock, while appendData notifies inside it.
        notifyDataChanged();
    }

    public synchronized T getItem(int position) {
        synchronized (lock) {
            // With no data, the list is created and null is returned for any position. With data,
            // an out-of-range position throws from List.get.
            if (mTagDatas == null) {
                mTagDatas = new ArrayList<>();
                return null;
            }
            return this.mTagDatas.get(position);
        }
    }

    public boolean setSelected(int position, T t) {
        // Always returns false here; subclasses can override it for each item.
        return false;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}

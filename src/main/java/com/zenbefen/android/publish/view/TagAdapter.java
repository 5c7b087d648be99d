/*
 * Abstract data source for a tag group laid out in a FlowLayout. It holds the tag items, has
 * subclasses build a TagBaseView per position through initTagView, and tells one registered
 * listener when the data changes. Reads and writes of the list lock both the adapter and lock,
 * except getItemIndex. The listener setter is package-private, so only code in this package can
 * register it.
 */
package com.zenbefen.android.publish.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import com.alsavo.baseui.tags.FlowLayout;


/**
 * 标签组
 */
public abstract class TagAdapter<T> {
    /**
     * Null until a layout has registered itself; notifyDataChanged does nothing until then.
     */
    private OnDataChangedListener mOnDataChangedListener;
    private HashSet<String> mCheckedList = new HashSet<String>();

    protected Object lock = new Object();
    private List<T> mTagDatas;

    /**
     * The list is kept, not copied, so appendData and clearTags change the caller's list.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and appendData must be able
        // to add.
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    public synchronized List<T> getChildTags() {
        synchronized (lock) {
            if (mTagDatas == null) {
                mTagDatas = new ArrayList<>();
            }
            return mTagDatas;
        }
    }

    public synchronized void appendData(List<T> data) {
        appendData(data, false);
    }

    public synchronized void appendData(List<T> data, boolean isClear) {
        synchronized (lock) {
            if (mTagDatas == null) {
                mTagDatas = new ArrayList<>();
            }
            if (isClear) {
                mTagDatas.clear();
            }
            mTagDatas.addAll(data);
            // notifyDataChanged runs while lock is still held, unlike in clearTags, where it runs
            // after the lock is released.
            notifyDataChanged();
        }
    }

    public HashSet<String> getPreCheckedList() {
        return mCheckedList;
    }

    public synchronized int getCount() {
        synchronized (lock) {
            return mTagDatas == null ? 0 : mTagDatas.size();
        }
    }

    /**
     * With no list yet, it creates an empty one and returns null; otherwise an out-of-range
     * position throws from get.
     */
    public synchronized T getItem(int position) {
        synchronized (lock) {
            if (mTagDatas == null) {
                mTagDatas = new ArrayList<>();
                return null;
            }
            return mTagDatas.get(position);
        }
    }

    /**
     * Returns the first index whose element equals data, or -1. It takes no lock and calls equals
     * on each element, so elements must be non-null.
     */
    public int getItemIndex(T data) {
        if (mTagDatas != null) {
            for (int i = 0; i < mTagDatas.size(); i++) {
                if (mTagDatas.get(i).equals(data)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public synchronized void clearTags() {
        synchronized (lock) {
            if (mTagDatas != null) {
                mTagDatas.clear();
            }
        }
        notifyDataChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public abstract TagBaseView initTagView(FlowLayout parent, int position, T t);


    interface OnDataChangedListener {
        void onChanged();
    }
}

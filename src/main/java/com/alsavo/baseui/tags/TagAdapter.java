/*
 * Holds the tag items and a set of checked tag strings for a tag layout, and builds one
 * TagBaseView per item through the subclass's initTagView. The data-changing calls appendData and
 * clearTags end by calling notifyDataChanged, which forwards to the single listener set through
 * the package-private setter; the layout uses that to rebuild its children. Most accesses to the
 * list hold both the adapter's monitor and the lock object.
 */
package com.alsavo.baseui.tags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
	interface OnDataChangedListener {
		void onChanged();
	}

	private OnDataChangedListener mOnDataChangedListener;
	private List<T> mTagDatas;
	/**
	 * Live set of checked tag strings; the layout reads and changes it directly, and it is what
	 * carries checks across rebuilds.
	 */
	private HashSet<String> mCheckedList = new HashSet<>();
	protected Object lock = new Object();

	public TagAdapter(List<T> datas) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// in the adapter.
		mTagDatas = datas;
	}

	public TagAdapter(T[] datas) {
		// Wrapped in an ArrayList because Arrays.asList is fixed-size, and the clear and addAll
		// calls in appendData and clearTags would otherwise throw.
		mTagDatas = new ArrayList<T>(Arrays.asList(datas));
	}

	public synchronized List<T> getChildTags() {
		synchronized (lock) {
			if (mTagDatas == null) {
				mTagDatas = new ArrayList<T>();
			}
			return mTagDatas;
		}
	}

	public synchronized void appendData(List<T> subs) {
		appendData(subs, false);
	}

	public synchronized void appendData(List<T> subs, boolean refresh) {
		synchronized (lock) {
			if (mTagDatas == null) {
				mTagDatas = new ArrayList<T>();
			}
			// With refresh true the content is replaced: cleared first, then filled with subs.
			if (refresh) {
				mTagDatas.clear();
			}
			mTagDatas.addAll(subs);
			// Notifies while still holding the lock; the rebuild's own getCount and getItem calls
			// reenter the same locks.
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

	public synchronized T getItem(int position) {
		synchronized (lock) {
			if (mTagDatas == null) {
				mTagDatas = new ArrayList<T>();
				// With no list, every position yields null instead of an index error.
				return null;
			}
			return mTagDatas.get(position);
		}
	}

	public int getItemIndex(T tag) {
		if (mTagDatas != null) {
			for (int i = 0; i < mTagDatas.size(); i++) {
				// The first element equal to tag wins; -1 means no match or no list.
				if (mTagDatas.get(i).equals(tag)) {
					return i;
				}
			}
		}
		return -1;
	}

	public abstract TagBaseView initTagView(FlowLayout parent, int position, T t);

	public synchronized void clearTags() {
		synchronized (lock) {
			if (mTagDatas != null) {
				mTagDatas.clear();
			}
		}
		// Unlike appendData, this notifies after the lock is released.
		notifyDataChanged();
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	/**
	 * Does nothing until a layout has registered itself as the listener.
	 */
	public void notifyDataChanged() {
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}
}

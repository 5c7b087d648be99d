package com.alsavo.baseui.recyclerview.utils;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Runs a CommonDiffCallback between an adapter's old and new rows and passes the changes to the
 * adapter.
 */
public class CommonDiffHelper<T> {
	private final CommonDiffCallback<T> mCallback;

	public CommonDiffHelper(CommonDiffCallback<T> callback) {
		mCallback = callback;
	}

	public void dispatchUpdates(RecyclerView.Adapter adapter, List<T> newData, List<T> oldData) {
		mCallback.setDiffTarget(newData, oldData);
		DiffUtil.calculateDiff(mCallback).dispatchUpdatesTo(adapter);
	}
}

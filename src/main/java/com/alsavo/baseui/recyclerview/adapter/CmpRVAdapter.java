package com.alsavo.baseui.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.view.DDViewCmp;

/**
 * A list adapter whose rows are components made by a callback and bound in convert().
 */
public abstract class CmpRVAdapter<T> extends BaseRVAdapter<T> {
	private final OnCreateViewHolderCallback mCallback;

	public interface OnCreateViewHolderCallback {
		DDViewCmp onCreateViewHolder();
	}

	public CmpRVAdapter(Context context, OnCreateViewHolderCallback callback) {
		super(context);
		mCallback = callback;
	}

	@Override
	public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return DDRViewHolder.createViewHolder(mCallback.onCreateViewHolder());
	}
}

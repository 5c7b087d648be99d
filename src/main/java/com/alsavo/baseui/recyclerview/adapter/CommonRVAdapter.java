package com.alsavo.baseui.recyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.recyclerview.DDRViewHolder;

/**
 * A list adapter whose row views are made by a callback and bound in convert().
 */
public abstract class CommonRVAdapter<T> extends BaseRVAdapter<T> {
	private final OnCreateViewCallback mCallback;

	public interface OnCreateViewCallback {
		View onCreateView();
	}

	public CommonRVAdapter(Context context, OnCreateViewCallback callback) {
		super(context);
		mCallback = callback;
	}

	@Override
	public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return DDRViewHolder.createViewHolder(mCallback.onCreateView());
	}
}

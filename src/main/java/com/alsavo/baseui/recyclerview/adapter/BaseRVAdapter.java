package com.alsavo.baseui.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alsavo.baseui.recyclerview.DDRViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows of CmpRVAdapter and CommonRVAdapter and hands each one to convert().
 */
abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<DDRViewHolder> {
	protected Context mContext;
	protected final List<T> mDatas = new ArrayList<>();

	BaseRVAdapter(Context context) {
		mContext = context;
	}

	public abstract void convert(DDRViewHolder holder, T item, int position);

	/**
	 * Shows the given rows instead of the current ones; null shows none.
	 */
	public void replaceData(List<T> datas) {
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public List<T> getDatas() {
		return mDatas;
	}

	@Override
	public void onBindViewHolder(DDRViewHolder holder, int position) {
		convert(holder, position < mDatas.size() ? mDatas.get(position) : null, position);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
}

/*
 * Binds a list of component beans to recycler rows by passing each item and an optional forced
 * width to the row's view component. The list is held by reference, so appends go straight into
 * the list given to setDatas.
 */
package com.alsavo.component.navigator2;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.view.DDViewCmp;

import java.util.List;

class SimpleRecyclerAdapter extends RecyclerView.Adapter<DDRViewHolder> {
	protected List<DDComponentBean> mDatas;
	private int mWidth;

	public SimpleRecyclerAdapter() {
	}

	public void setDatas(List<DDComponentBean> datas) {
		this.mDatas = datas;
	}

	/**
	 * The first append takes on the given list itself; later appends add into the held list.
	 * Neither path notifies the recycler.
	 */
	public void appendDatas(List<DDComponentBean> datas) {
		if (mDatas == null) {
			setDatas(datas);
		} else {
			mDatas.addAll(datas);
		}
	}



	@Override
	public void onBindViewHolder(DDRViewHolder holder, int position) {
		final DDViewCmp viewCmp = holder.getDDViewCmp();
		// Rows without a component, or with a position outside the list, are left unbound.
		if (viewCmp != null && position >= 0 && position < getItemCount()) {
			viewCmp.setData(position, mDatas.get(position));
			if (mWidth > 0) {
				viewCmp.setWidth(mWidth);
			}
		}
	}

	@Override
	public int getItemCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	/**
	 * Only a width above zero is applied during binding. Setting one rebinds every row.
	 */
	public void setWidth(int width) {
		this.mWidth = width;
		notifyDataSetChanged();
	}

	@Override
	public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

}

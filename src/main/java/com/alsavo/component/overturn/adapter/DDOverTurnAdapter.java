/*
 * Feeds a RecyclerView in which each row is a whole inner list of component beans. One
 * DDOverTurnViewHolder is built per row from the shared item params bean, and the row's bean list
 * goes to that holder.
 */
package com.alsavo.component.overturn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.component.overturn.bean.DDOverTurnItemParamsBean;

import java.util.List;

public class DDOverTurnAdapter extends RecyclerView.Adapter<DDOverTurnViewHolder> {
	/**
	 * The outer index is the adapter position, and each inner list is the full group for one row.
	 */
	private List<List<DDComponentBean>> mComponentBeanList;
	private DDOverTurnItemParamsBean mOverTurnItemParamsBean;

	public DDOverTurnAdapter(DDOverTurnItemParamsBean overTurnItemParamsBean, List<List<DDComponentBean>> componentBeanList) {
		this.mOverTurnItemParamsBean = overTurnItemParamsBean;
		this.mComponentBeanList = componentBeanList;
	}

	@Override
	public DDOverTurnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DDOverTurnViewHolder(parent.getContext(), mOverTurnItemParamsBean);
	}

	@Override
	public void onBindViewHolder(DDOverTurnViewHolder holder, int position) {
		// The position must be below the outer list's size. A null list reports zero items, so
		// binding never happens then.
		holder.setData(mComponentBeanList.get(position));
	}

	@Override
	public int getItemCount() {
		return mComponentBeanList == null ? 0 : mComponentBeanList.size();
	}
}

/*
 * Builds one over turn page as a nested vertical RecyclerView whose adapter reads this holder's
 * own mBeans list. setData replaces that list's contents in place and then notifies the adapter,
 * so the adapter keeps the same list reference across every rebind.
 */
package com.alsavo.component.overturn.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.component.overturn.bean.DDOverTurnItemParamsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One over turn page: its lines, one under the other.
 */
class DDOverTurnViewHolder extends RecyclerView.ViewHolder {
	private final List<DDComponentBean> mBeans = new ArrayList<>();
	private final DDOverTurnItemAdapter mAdapter;

	DDOverTurnViewHolder(Context context, DDOverTurnItemParamsBean params) {
		super(new RecyclerView(context));
		RecyclerView recyclerView = (RecyclerView) itemView;
		recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// Nested scrolling is turned off, so this inner list does not take part in scrolling with
		// an enclosing scrolling parent.
		recyclerView.setNestedScrollingEnabled(false);
		mAdapter = new DDOverTurnItemAdapter(params, mBeans);
		recyclerView.setAdapter(mAdapter);
	}

	void setData(List<DDComponentBean> beans) {
		// The list is cleared and refilled rather than reassigned, because the adapter was built
		// on this exact list. A null beans argument leaves the page empty.
		mBeans.clear();
		if (beans != null) {
			mBeans.addAll(beans);
		}
		mAdapter.notifyDataSetChanged();
	}
}

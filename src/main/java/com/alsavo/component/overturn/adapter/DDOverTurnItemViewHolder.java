/*
 * Wraps one over turn item's view as a RecyclerView holder. setData hands the position and bean
 * straight to the item, which does all the binding.
 */
package com.alsavo.component.overturn.adapter;

import android.support.v7.widget.RecyclerView;

import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.component.overturn.DDComponentOverTurnItem;

/**
 * Holds one over turn line.
 */
class DDOverTurnItemViewHolder extends RecyclerView.ViewHolder {
	private final DDComponentOverTurnItem mItem;

	DDOverTurnItemViewHolder(DDComponentOverTurnItem item) {
		super(item.getView());
		mItem = item;
	}

	void setData(int position, DDComponentBean bean) {
		mItem.setData(position, bean);
	}
}

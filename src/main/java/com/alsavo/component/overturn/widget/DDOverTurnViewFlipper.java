/*
 * Turns a RecyclerView adapter into ViewFlipper pages. setAdapter moves the data observer to the
 * new adapter and rebuilds, and every observer callback triggers the same full rebuild. rebuild
 * creates and binds one holder per adapter position with view type 0 and adds its itemView as a
 * page. It starts automatic flipping only when there are two or more pages.
 */
package com.alsavo.component.overturn.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper whose pages come from an adapter: each change of the adapter's data rebuilds the
 * pages, and with more than one page it flips on its own.
 */
public class DDOverTurnViewFlipper extends ViewFlipper {

	private RecyclerView.Adapter mAdapter;
	private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			rebuild();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			rebuild();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			rebuild();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			rebuild();
		}
	};

	public DDOverTurnViewFlipper(Context context) {
		super(context);
	}

	public DDOverTurnViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(RecyclerView.Adapter adapter) {
		// The old adapter is unregistered first, so its later data changes no longer rebuild this
		// flipper.
		if (mAdapter != null) {
			mAdapter.unregisterAdapterDataObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerAdapterDataObserver(mObserver);
		}
		rebuild();
	}

	@SuppressWarnings("unchecked")
	private void rebuild() {
		// Flipping is stopped and every page dropped before new pages are added. A null or empty
		// adapter therefore leaves a still, empty flipper.
		stopFlipping();
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
			mAdapter.onBindViewHolder(holder, i);
			addView(holder.itemView);
		}
		if (getChildCount() > 1) {
			startFlipping();
		}
	}
}

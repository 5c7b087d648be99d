/*
 * Calls loadMore() from two scroll callbacks that share one check, so loadMore() can run several
 * times while the last item stays on screen; the subclass decides whether to ignore the repeats.
 */
package com.alsavo.baseui.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Calls loadMore() when the list shows its last item: after scrolling down, and when the list
 * comes to rest there.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

	public abstract void loadMore();

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible(recyclerView)) {
			loadMore();
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Only downward scrolls (dy > 0) count, so moving back up never loads.
		if (dy > 0 && isLastItemVisible(recyclerView)) {
			loadMore();
		}
	}

	protected boolean isLastItemVisible(RecyclerView recyclerView) {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		// An empty list, or one with no adapter or layout manager, never counts, so an empty page
		// does not start loading by itself.
		if (adapter == null || adapter.getItemCount() == 0 || recyclerView.getLayoutManager() == null) {
			return false;
		}
		// With 20 items the last index is 19, so a last visible position of 19 or more triggers.
		return RVPositionHelper.findLastVisiblePosition(recyclerView) >= adapter.getItemCount() - 1;
	}
}

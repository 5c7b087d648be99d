package com.alsavo.baseui.scrollview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alsavo.baseui.widget.DDOffsetLinearLayout;

/**
 * Moves the offset layout in step with the rebound scroll view's drag, and sends the scroll view
 * back to its start when a refresh fires.
 */
public class DDReboundLayoutHelper implements DDReboundScrollView.OnFlingListener {

	private DDReboundScrollView mDDReboundScrollView = null;
	private DDOffsetLinearLayout mDDOffsetLinearLayout = null;
	private boolean isOffsetInit;

	public DDReboundLayoutHelper(DDReboundScrollView reboundScrollView, DDOffsetLinearLayout offsetLinearLayout) {
		mDDReboundScrollView = reboundScrollView;
		mDDOffsetLinearLayout = offsetLinearLayout;
		if (this.mDDReboundScrollView != null) {
			this.mDDReboundScrollView.setOnFlingListener(this);
			// Lets a long upward pull fly the scroll view out by its full height instead of
			// springing back.
			this.mDDReboundScrollView.setFlingUpOut(true);
		}
	}

	/** 将刷新控件添加进来 */
	public void addSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (mDDReboundScrollView != null) {
						mDDReboundScrollView.reboundToStart();
					}
				}
			});
		}
	}

	@Override
	public void onFling(boolean isFlingDown, int offset) {
		if (mDDOffsetLinearLayout != null) {
			// On the first drag only, the layout is shown and pushed down by the scroll view's
			// height so it starts just below it; later calls add each incremental offset.
			if (!isOffsetInit) {
				isOffsetInit = true;
				mDDOffsetLinearLayout.setVisibility(View.VISIBLE);
				mDDOffsetLinearLayout.offsetTopAndBottom(mDDReboundScrollView.getHeight());
			}
			mDDOffsetLinearLayout.offsetTopAndBottom(offset);
			mDDOffsetLinearLayout.requestLayout();
		}
	}

	@Override
	public void onFlingOut(boolean isFlingDown) {
	}

	@Override
	public void onFlingRebound(boolean isFlingDown, int distance, long duration) {
	}

	/** 改变bounds的可用 */
	public void setEnable(boolean enable) {
		if (this.mDDReboundScrollView != null) {
			this.mDDReboundScrollView.setEnable(enable);
		}
	}

}

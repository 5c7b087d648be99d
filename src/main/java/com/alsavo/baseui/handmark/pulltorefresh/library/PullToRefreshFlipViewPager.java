/*
 * Pull-to-refresh wrapper around a FlipViewController that is pulled vertically. Its two readiness
 * checks allow a pull from the start only when the first item is selected, and a pull from the end
 * only when the last item is selected. With no adapter, neither pull is allowed.
 */
package com.alsavo.baseui.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.alsavo.baseui.R;
import com.alsavo.baseui.flip.FlipViewController;
import com.alsavo.baseui.listview.DataAdapter;

public class PullToRefreshFlipViewPager extends PullToRefreshBase<FlipViewController> {

	public PullToRefreshFlipViewPager(Context context) {
		super(context);
	}

	public PullToRefreshFlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected FlipViewController createRefreshableView(Context context,
			AttributeSet attrs) {
		FlipViewController viewpager = new FlipViewController(context, attrs);
		// Gives the created controller the R.id.viewpager id before it becomes the refreshable
		// view.
		viewpager.setId(R.id.viewpager);
		return viewpager;
	}

	/**
	 * True only when an adapter exists and the selected position is 0.
	 */
	@Override
	protected boolean isReadyForPullStart() {
		FlipViewController mViewpager = getRefreshableView();
		DataAdapter adapter = mViewpager.getAdapter();
		if (null != adapter) {
			int selectPostion = mViewpager.getSelectedItemPosition();
			if (selectPostion == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With an adapter of 5 items, this is true only when the selected position is 4.
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		FlipViewController mViewpager = getRefreshableView();
		DataAdapter adapter = mViewpager.getAdapter();
		if (null != adapter) {
			int selectPostion = mViewpager.getSelectedItemPosition();
			if (selectPostion == adapter.getCount() - 1) {
				return true;
			}
		}
		return false;
	}

}

package com.alsavo.baseui.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alsavo.base.log.DDLog;

/**
 * The vertical list manager of the component pages. Lists whose rows change while a layout pass
 * runs (components refreshing themselves) log the inconsistency instead of crashing.
 */
public class DDLinearLayoutManager extends LinearLayoutManager {
	private static final String TAG = "DDLinearLayoutManager";

	public DDLinearLayoutManager(Context context) {
		super(context);
	}

	public DDLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			DDLog.e(TAG, "onLayoutChildren: " + e.getMessage());
		}
	}
}

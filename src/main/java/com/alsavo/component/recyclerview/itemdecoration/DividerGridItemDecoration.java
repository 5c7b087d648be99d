/*
 * Reserves divider space between grid cells and paints the divider into it: the divider's
 * intrinsic width to the right of a cell and its intrinsic height below. getItemOffsets and onDraw
 * use the same last-column and last-row tests, so space is reserved exactly where lines are drawn.
 * A layout manager that is not a GridLayoutManager counts as a single column.
 */
package com.alsavo.component.recyclerview.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the cells of a grid: right of every cell but the last column,
 * under every cell but the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;

	public DividerGridItemDecoration(Context context, Drawable divider) {
		mDivider = divider;
	}

	private int getSpanCount(RecyclerView parent) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int spanCount = getSpanCount(parent);
		int itemCount = state.getItemCount();
		// Last column example: in a 3-column grid, position 5 gives (5+1)%3 == 0. This test
		// assumes every cell spans one column.
		boolean lastColumn = (position + 1) % spanCount == 0;
		// The last row begins at itemCount minus the size of the final row. With 7 items in 3
		// columns the final row holds 1, so positions 6 and up count as last row. With 6 items the
		// final row is full, so the last row starts at 6-3 = 3.
		boolean lastRow = position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
		outRect.set(0, 0, lastColumn ? 0 : mDivider.getIntrinsicWidth(), lastRow ? 0 : mDivider.getIntrinsicHeight());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int spanCount = getSpanCount(parent);
		int itemCount = state.getItemCount();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			boolean lastColumn = (position + 1) % spanCount == 0;
			boolean lastRow = position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int right = child.getRight() + params.rightMargin;
			if (!lastColumn) {
				mDivider.setBounds(right, child.getTop(), right + mDivider.getIntrinsicWidth(), child.getBottom());
				mDivider.draw(c);
			}
			if (!lastRow) {
				int bottom = child.getBottom() + params.bottomMargin;
				// Outside the last column, the bottom line also runs across the vertical gap, so
				// the horizontal and vertical lines meet at the corners.
				mDivider.setBounds(child.getLeft(), bottom, lastColumn ? right : right + mDivider.getIntrinsicWidth(), bottom + mDivider.getIntrinsicHeight());
				mDivider.draw(c);
			}
		}
	}
}

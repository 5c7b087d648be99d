/*
 * Adds divider space after each list item except the last and paints the divider into that space.
 * The divider goes to the right of the item for HORIZONTAL and below it otherwise. The orientation
 * is fixed at construction and is not read from the layout manager.
 */
package com.alsavo.component.recyclerview.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the items of a list, after every item but the last, across
 * (HORIZONTAL) or down (VERTICAL) the list.
 */
public class DividerLinearItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;
	private final int mOrientation;

	public DividerLinearItemDecoration(Context context, int orientation, Drawable divider) {
		mOrientation = orientation;
		mDivider = divider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The last adapter position gets a zero offset, so no gap is left after the end of the
		// list.
		if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
			outRect.set(0, 0, 0, 0);
		} else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		} else {
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
				continue;
			}
			if (mOrientation == LinearLayoutManager.HORIZONTAL) {
				// The divider fills the offset that getItemOffsets reserved. It starts at the
				// item's edge and spans the item's height, or its width when vertical.
				int left = child.getRight();
				mDivider.setBounds(left, child.getTop(), left + mDivider.getIntrinsicWidth(), child.getBottom());
			} else {
				int top = child.getBottom();
				mDivider.setBounds(child.getLeft(), top, child.getRight(), top + mDivider.getIntrinsicHeight());
			}
			mDivider.draw(c);
		}
	}
}

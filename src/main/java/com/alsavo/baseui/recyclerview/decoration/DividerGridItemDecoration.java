package com.alsavo.baseui.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical dividers between the columns of a grid (GridLayoutManager or StaggeredGridLayoutManager).
 * The column style shares the divider space among the columns so that every column keeps the
 * same width.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	private final MarginableGridVerticalDividerHelper mHelper;

	public DividerGridItemDecoration(ColumnStyle columnStyle, MarginableGridVerticalDividerHelper.DividerInfo info) {
		mHelper = new MarginableGridVerticalDividerHelper(columnStyle, info);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set((int) mHelper.getLeftItemOffset(view, parent), 0, (int) mHelper.getRightItemOffset(view, parent), 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (MarginableGridVerticalDividerHelper.isLastColomn(child, parent)) {
				continue;
			}
			mHelper.drawVerticalDivider(c, child, parent, child.getTop(), child.getBottom());
		}
	}

	/**
	 * Equal columns: with n columns and divider space w (margins plus line), the column at span
	 * index i gets i*w/n on its left and w - (i+1)*w/n on its right.
	 */
	public static class ColumnStyle {
		private final int mSpanCount;
		private MarginableGridVerticalDividerHelper mHelper;
		private MarginableGridVerticalDividerHelper.ViewOffset[] mOffsets;

		public ColumnStyle(int spanCount) {
			mSpanCount = Math.max(spanCount, 1);
		}

		void setVerticalDividerHelper(MarginableGridVerticalDividerHelper helper) {
			mHelper = helper;
		}

		void fillViewOffsets() {
			float space = mHelper.mLeftMargin + mHelper.mVerticalDividerWidth + mHelper.mRightMargin;
			mOffsets = new MarginableGridVerticalDividerHelper.ViewOffset[mSpanCount];
			for (int i = 0; i < mSpanCount; i++) {
				MarginableGridVerticalDividerHelper.ViewOffset offset = new MarginableGridVerticalDividerHelper.ViewOffset();
				offset.left = i * space / mSpanCount;
				offset.right = space - (i + 1) * space / mSpanCount;
				mOffsets[i] = offset;
			}
		}

		private MarginableGridVerticalDividerHelper.ViewOffset offsetOf(View child, RecyclerView parent) {
			int spanIndex = MarginableGridVerticalDividerHelper.getSpanIndex(child, parent);
			return mOffsets[Math.min(Math.max(spanIndex, 0), mSpanCount - 1)];
		}

		float getLeftItemOffset(View child, RecyclerView parent) {
			return offsetOf(child, parent).left;
		}

		float getRightItemOffset(View child, RecyclerView parent) {
			return offsetOf(child, parent).right;
		}
	}
}

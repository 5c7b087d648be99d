/*
 * Lays out child views as tags in one of two modes set by rowCount: a wrapping flow that opens a
 * new line when the next child would overflow the width, or fixed rows of rowCount children each
 * that span the full width. onMeasure and onLayout apply the same rules to child sizes plus
 * margins, so every child needs MarginLayoutParams, which generateLayoutParams and reloadData
 * supply. Children can also come from a ListAdapter, and they are rebuilt on each data change.
 */
package com.alsavo.component.widget.input.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class DDTagsView extends ViewGroup {
	/**
	 * Zero means wrapping; any other value is the number of children per row, e.g. 3 puts children
	 * 0-2 on row one and 3-5 on row two.
	 */
	private int rowCount = ROW_COUNT_WRAP;
	// Children flow onto a new line whenever the current one is full.
	private static final int ROW_COUNT_WRAP = 0;

	public DDTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DDTagsView(Context context) {
		super(context);
		init();
	}

	public void setRows(int rows) {
		this.rowCount = rows;
	}

	/**
	 * Performs initial initialization of the tag cloud.
	 */
	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Wrap example with widthSize 300 and children 120, 120, 100 wide and 40, 50, 30 tall: the
		// first two share a line (240 by 50), the third opens a new one, giving 240 by 80.
		int width = 0;
		int height = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		int childCount = getChildCount();
		for (int chileIndex = 0; chileIndex < childCount; chileIndex++) {
			View child = getChildAt(chileIndex);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
			int childTotalWidth = childWidth + mlp.leftMargin + mlp.rightMargin;
			int childTotalHeight = childHeight + mlp.topMargin + mlp.bottomMargin;

			if (rowCount == ROW_COUNT_WRAP) {
				// A child wider than the space left opens a new line. The finished line's height is
				// added to the total and the child's height starts the new line's height.
				if (lineWidth + childTotalWidth > widthSize) {
					width = Math.max(width, lineWidth);
					lineWidth = childTotalWidth;

					height += lineHeight;
					lineHeight = childTotalHeight;
				} else {
					lineWidth += childTotalWidth;
					lineHeight = Math.max(lineHeight, childTotalHeight);
				}
			} else {
				// Height grows once per row, by the height of the child that starts it.
				if (rowCount == 1 || chileIndex % rowCount == 0) {
					height += childTotalHeight;
				}
				width = widthSize;
			}
		}

		// The last line never overflows, so its size is added here.
		if (rowCount == ROW_COUNT_WRAP) {
			width = Math.max(width, lineWidth);
			height += lineHeight;
		}

		// An exact spec overrides the computed size; AT_MOST limits aren't applied.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		int childCount = getChildCount();

		int left = 0;
		int top = 0;
		int lineHeight = 0;
		for (int chileIndex = 0; chileIndex < childCount; chileIndex++) {
			View child = getChildAt(chileIndex);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int topMargin = lp.topMargin;
			int bottomMargin = lp.bottomMargin;
			int leftMargin = lp.leftMargin;
			int rightMargin = lp.rightMargin;

			if (rowCount == ROW_COUNT_WRAP) {
				// Same overflow test as onMeasure; the next line begins below the tallest child of
				// the line before.
				if (left + leftMargin + childWidth + rightMargin > width) {
					left = 0;
					top += lineHeight;
					lineHeight = 0;
				}
				lineHeight = Math.max(lineHeight, childHeight + topMargin + bottomMargin);
				child.layout(left + leftMargin, top + topMargin, left + leftMargin + childWidth, top + topMargin + childHeight);
			} else {
				// top moves down by the starting child's own height, not by the height of the row
				// above.
				if (chileIndex % rowCount == 0) {
					left = 0;
					if (chileIndex > 0) {
						top += childHeight + topMargin + bottomMargin;
					}
				}
				child.layout(left + leftMargin, top + topMargin, left + leftMargin + childWidth, top + topMargin + childHeight);
			}
			left += childWidth + leftMargin + rightMargin;
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Lets XML children keep their margins, which onMeasure and onLayout read by casting.
		return new MarginLayoutParams(getContext(), attrs);
	}

	private ListAdapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;

	/**
	 * Detaches the old observer so the old adapter's changes stop rebuilding this view; a null
	 * adapter leaves no children.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}

		// The adapter's items are built at once; later changes rebuild them through onChanged.
		removeAllViews();
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
			reloadData();
		}
	}

	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			reloadData();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}

	private void reloadData() {
		removeAllViews();

		int count = mAdapter.getCount();
		for (int index = 0; index < count; index++) {
			// A null convertView means each item view is new and never reused; each gets wrap
			// width, match-parent height and zero margins.
			View child = mAdapter.getView(index, null, this);
			android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			addView(child, new MarginLayoutParams(params));
		}

	}
}

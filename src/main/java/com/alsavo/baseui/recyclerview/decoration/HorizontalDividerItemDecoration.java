/*
 * Reserves a strip below each qualifying row and paints it in onDraw. getItemOffsets and onDraw
 * both ask hasDivider, so the space a row is given and the bar drawn in it always agree. The
 * Builder collects colour, height and the last-row flag, and the decoration copies them once and
 * keeps them fixed.
 */
package com.alsavo.baseui.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of one colour and size under each row of a vertical list; under the last row only
 * with showLastDivider().
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * The colour is set once in the constructor; FILL makes drawRect paint a solid bar.
	 */
	private final Paint mPaint = new Paint();
	private final int mSize;
	private final boolean mShowLastDivider;

	public HorizontalDividerItemDecoration(Builder builder) {
		mPaint.setColor(builder.color);
		mPaint.setStyle(Paint.Style.FILL);
		mSize = builder.size;
		mShowLastDivider = builder.showLastDivider;
	}

	/**
	 * A row with NO_POSITION, such as one being removed, gets no divider. With no adapter every
	 * row has one; otherwise, with 5 items, positions 0 to 3 pass and position 4 passes only when
	 * mShowLastDivider is set.
	 */
	private boolean hasDivider(View view, RecyclerView parent) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return false;
		}
		return mShowLastDivider || parent.getAdapter() == null || position < parent.getAdapter().getItemCount() - 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only the bottom inset is set, which leaves mSize px under the row for the bar.
		outRect.set(0, 0, 0, hasDivider(view, parent) ? mSize : 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (!hasDivider(child, parent)) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Starts below the bottom margin and adds translationY, so the bar moves with its row
			// during item animations.
			int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
			c.drawRect(left, top, right, top + mSize, mPaint);
		}
	}

	public static class Builder {
		final Context context;
		int color = Color.LTGRAY;
		/**
		 * Defaults to a 1 px light-grey line.
		 */
		int size = 1;
		boolean showLastDivider;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder color(@ColorInt int color) {
			this.color = color;
			return this;
		}

		public Builder size(int size) {
			this.size = size;
			return this;
		}

		public Builder showLastDivider() {
			this.showLastDivider = true;
			return this;
		}

		public HorizontalDividerItemDecoration build() {
			return new HorizontalDividerItemDecoration(this);
		}
	}
}

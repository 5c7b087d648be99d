/*
 * Measures and places its visible children in wrapped rows, honouring child margins and its own
 * padding. onMeasure only works out the size, while onLayout breaks the rows again from the
 * measured sizes and stores each row's views, height and width in the protected lists. Rows stack
 * top-down, each as tall as its tallest child, and the gravity attribute shifts each row by the
 * room left in it. findChild maps a point back to the child drawn there.
 */
package com.alsavo.baseui.tags;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit. Rows are aligned left, centred or right (attribute gravity: -1, 0, 1).
 */
public class FlowLayout extends ViewGroup {
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	/**
	 * Rebuilt on every onLayout; index i of the three lists describes the same row.
	 */
	protected List<List<View>> mAllViews = new ArrayList<>();
	protected List<Integer> mLineHeight = new ArrayList<>();
	protected List<Integer> mLineWidth = new ArrayList<>();
	private int mGravity;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
		// A value other than 0 or 1 falls to the default branch in onLayout and aligns left.
		mGravity = ta.getInt(R.styleable.TagFlowLayout_gravity, LEFT);
		ta.recycle();
	}

	/**
	 * Rounds to nearest: 3dp at density 1.5 gives (int)(4.5 + 0.5) = 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int available = sizeWidth - getPaddingLeft() - getPaddingRight();
		// With no width limit no row is ever broken, so all children share one row.
		boolean unbounded = modeWidth == MeasureSpec.UNSPECIFIED;

		int width = 0;
		int height = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// No used width is passed, so each child is measured against the full width minus this
			// layout's padding and its own margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A new row starts only if the current one already holds a child, so a child wider
			// than the space sits alone rather than leaving an empty row. Example: available 300,
			// row at 200, child 150 gives 350 > 300, so a new row begins.
			if (!unbounded && lineWidth > 0 && lineWidth + childWidth > available) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last row is added here, since the loop only closes a row when the next child breaks
		// it.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY takes the given size; any other mode reports the content size computed above.
		setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
				modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mAllViews.clear();
		mLineHeight.clear();
		mLineWidth.clear();
		// Rows break against the laid-out width, so under an UNSPECIFIED measure the single
		// measured row may still wrap here.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();

		List<View> lineViews = new ArrayList<>();
		int lineWidth = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same break rule as onMeasure, so a too-wide child gets a row of its own.
			if (!lineViews.isEmpty() && lineWidth + childWidth > width) {
				mAllViews.add(lineViews);
				mLineHeight.add(lineHeight);
				mLineWidth.add(lineWidth);
				lineViews = new ArrayList<>();
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineViews.add(child);
		}
		// Always added, so with no visible children there is still one empty row of height 0.
		mAllViews.add(lineViews);
		mLineHeight.add(lineHeight);
		mLineWidth.add(lineWidth);

		int top = getPaddingTop();
		for (int line = 0; line < mAllViews.size(); line++) {
			int left;
			switch (mGravity) {
				case CENTER:
					// Centre splits the spare room: width 300 and a row of 200 start 50px after
					// the left padding. A row wider than the space gets a negative offset.
					left = getPaddingLeft() + (width - mLineWidth.get(line)) / 2;
					break;
				case RIGHT:
					left = getPaddingLeft() + width - mLineWidth.get(line);
					break;
				default:
					left = getPaddingLeft();
					break;
			}
			for (View child : mAllViews.get(line)) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());
				// Advances by the child's full margin box so the next child starts after its right
				// margin.
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			top += mLineHeight.get(line);
		}
	}

	/**
	 * The visible child under the point (x, y in this layout's coordinates), or null.
	 */
	protected View findChild(int x, int y) {
		// Searched from the last child, which is drawn on top, so overlapping children resolve to
		// the topmost; left and top edges count as inside, right and bottom do not.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Other params are converted through generateLayoutParams(LayoutParams), which keeps the
		// MarginLayoutParams casts in onMeasure and onLayout valid.
		return p instanceof MarginLayoutParams;
	}
}

/*
 * Extends PLA_ListView so that rows grow as they scroll toward the top. The first data row sits at
 * maxHeight, and the row below the one leaving the top grows from minHeight toward maxHeight. The
 * row below is offset upward by the same amount. setChildOptions works out each row's height and
 * offsets from the current child tops and stores them per adapter position. onMeasureChild,
 * getItemTop and getItemBottom then read those stored values to size and place the rows. A
 * listener is told each row's grow fraction in the range 0 to 1.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class ScaleListView extends PLA_ListView {
	public interface OnItemScaleChangeListener {
		public void onItemScaleChange(ViewGroup parent, View child, int position, float percent);
	}

	/**
	 * Heights are in pixels, since they go straight into exact measure specs.
	 */
	private int maxHeight = 480;
	private int minHeight = 175;
	private int columnWidth;

	private boolean isScrollAuto;

	/**
	 * Stored layout for one adapter position. A height of 0 means nothing has been computed for it
	 * yet.
	 */
	private class ChildOption {
		int topOffset, bottomOffset;
		int height;
	}

	private SparseArray<ChildOption> mChildOptions;
	private OnItemScaleChangeListener mOnItemScaleChangeListener;

	private static final int MIN_HEIGHT = 175;
	private static final int MAX_HEIGHT = 480;

	public ScaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		mChildOptions = new SparseArray<ScaleListView.ChildOption>();

		minHeight = MIN_HEIGHT;
		maxHeight = MAX_HEIGHT;

	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setOnItemScaleChangeListener(OnItemScaleChangeListener l) {
		mOnItemScaleChangeListener = l;
	}

	private void invokeOnItemScaleChangeListener(View child, int position, float precent) {
		if (mOnItemScaleChangeListener != null) {
			if (precent < 0) {
				precent = 0;
			}
			if (precent > 1) {
				precent = 1;
			}
			// The position is reduced by the header count, so the listener sees adapter data
			// indices.
			mOnItemScaleChangeListener.onItemScaleChange(this, child, position - getHeaderViewsCount(), precent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Every row is measured to exactly this width.
		columnWidth = getMeasuredWidth() - mListPadding.left - mListPadding.right;
	}

	protected void onMeasureChild(View child, int position, int widthMeasureSpec, int heightMeasureSpec) {
		if (isFixedView(child)) {
			child.measure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		ChildOption option = getChildOption(position);

		// With no stored height, the first visible data row is measured full size and the others
		// are measured small. When the two heights are equal the fraction is 0.
		if (option.height == 0) {
			if (position == mFirstPosition + getHeaderViewsCount()) {
				child.measure(MeasureSpec.EXACTLY | columnWidth, MeasureSpec.EXACTLY | maxHeight);
				invokeOnItemScaleChangeListener(child, position, maxHeight != minHeight ? 1 : 0);
			} else {
				child.measure(MeasureSpec.EXACTLY | columnWidth, MeasureSpec.EXACTLY | minHeight);
				invokeOnItemScaleChangeListener(child, position, 0);
			}
			return;
		}

		if (child.getHeight() != option.height) {
			// The fraction is reported only when the height changes. For example, a height of 297
			// with limits 175 and 480 gives (297-175)/305 = 0.4.
			invokeOnItemScaleChangeListener(child, position, maxHeight != minHeight ? ((float) (option.height - minHeight)) / ((float) (maxHeight - minHeight))
					: 0);
		}

		child.measure(MeasureSpec.EXACTLY | columnWidth, MeasureSpec.EXACTLY | option.height);
	}

	@Override
	boolean trackMotionScroll(int deltaY, int incrementalDeltaY) {
		// Row sizes are recomputed, and layout requested, only when the base scroll returns false.
		boolean v = super.trackMotionScroll(deltaY, incrementalDeltaY);
		if (!v) {
			setChildOptions(true);
		}
		return v;
	}

	@Override
	void invokeOnItemScrollListener() {
		super.invokeOnItemScrollListener();
	}

	@Override
	protected int getScrollChildBottom() {
		return super.getScrollChildBottom();
	}

	@Override
	protected int getScrollChildTop() {
		return super.getScrollChildTop();
	}

	protected int getTopSpace() {
		return 0;
	}

	protected int getItemTop(int position) {
		// For header and footer rows the base edge is returned in place of the item edge. Data
		// rows add their stored offsets.
		if (isHeaderOrFooterPosition(position)) {
			return getScrollChildBottom();
		}

		ChildOption option = getChildOption(position);
		return super.getItemTop(position) + option.topOffset;
	}

	protected int getItemBottom(int position) {
		if (isHeaderOrFooterPosition(position)) {
			return getScrollChildTop();
		}

		ChildOption option = getChildOption(position);
		return super.getItemBottom(position) + option.bottomOffset;
	}

	private boolean isHeaderOrFooterPosition(int position) {
		int type = mAdapter.getItemViewType(position);
		// -2: view type of header and footer views
		return type == -2;
	}

	private void setChildOptions(boolean required) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (isFixedView(child)) {
				continue;
			}

			// A negative t means the child has scrolled partly above the top space.
			int t = child.getTop() - getTopSpace();

			int position = mFirstPosition + i;
			// The first data row is pinned at maxHeight, with a bottom offset of the full height
			// difference.
			if (position == getHeaderViewsCount()) {
				ChildOption o = getChildOption(position);
				o.topOffset = 0;
				o.bottomOffset = maxHeight - minHeight;
				o.height = maxHeight;
			}

			ChildOption option2 = getChildOption(position + 1);
			if (t < 0) {
				// For example, with min 175 and max 480, t = -70 gives percent 0.4 and offset
				// round(0.4*305) = 122. The next row then gets topOffset -122 and height 297, and
				// both are capped at the full difference.
				float percent = -t / ((float) minHeight);
				int offset = Math.round(percent * (maxHeight - minHeight));
				if (offset > maxHeight - minHeight) {
					offset = maxHeight - minHeight;
				}
				option2.topOffset = -offset;

				int height = minHeight + offset;
				if (height > maxHeight) {
					height = maxHeight;
				}

				if (height < minHeight) {
					height = minHeight;
				}
				option2.height = height;
			} else {
				option2.topOffset = 0;
				option2.height = minHeight;
			}
			option2.bottomOffset = maxHeight - minHeight;

			ChildOption option = getChildOption(position);
			// Only rows whose real height differs from the stored height are laid out again, and
			// only when required is true.
			if (required && child.getHeight() != option.height)
				child.requestLayout();
		}
	}

	private void autoScrollToChildTop() {
		if (isScrollAuto) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				int childCount = getChildCount();
				if (childCount < 1) {
					return;
				}

				for (int i = 0; i < childCount; i++) {
					View child = getChildAt(i);
					int childTop = child.getTop();
					float offset = Math.abs(childTop);
					if (childTop < 0 && offset < minHeight) {
						int scrollToY = 0;
						if (offset > minHeight / 2) {
							scrollToY = minHeight - Math.abs(childTop);
						} else {
							scrollToY = getChildAt(i).getTop();
						}

						smoothScrollBy(scrollToY, 500);
						break;
					}
				}

				isScrollAuto = true;
			}
		});
	}

	private ChildOption getChildOption(int position) {
		// Creates and stores an empty option for any position not seen yet, so a lookup never
		// returns null.
		if (mChildOptions.indexOfKey(position) < 0) {
			ChildOption c = new ChildOption();
			mChildOptions.put(position, c);

			return c;
		}
		return mChildOptions.get(position);
	}

}

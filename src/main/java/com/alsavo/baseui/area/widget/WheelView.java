/*
 * Draws a vertical picker straight onto a canvas from an adapter's texts. It keeps one current
 * item centred and records in mScrollOffset how far the wheel is turned past that item. Touch
 * moves feed doScroll directly, while flings run through a Scroller whose positions computeScroll
 * consumes frame by frame. doScroll turns each whole item height of offset into a change of
 * current item, and justify clears the leftover offset when the motion ends. Changing, scrolling
 * and click listeners hear of selection changes, of the start and end of a turn, and of taps. A
 * cyclic wheel wraps indices through normalize; a non-cyclic one stops at its first and last
 * items.
 */
package com.alsavo.baseui.area.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.alsavo.baseui.area.adapter.AbstractWheelTextAdapter;
import com.alsavo.baseui.area.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle between two lines, the others
 * fade above and below. Dragging or flinging turns it; it always comes to rest on an item.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private boolean mCyclic = false;
	/**
	 * Height of one item slot in px. The constructor sets it to 40dp, and measuring, drawing and
	 * the conversion from offset to items all depend on it.
	 */
	private int mItemHeight;
	/** Pixels the wheel is turned past the current item (positive: towards later items). */
	private int mScrollOffset;
	/**
	 * True from the first scroll step of a drag or fling until justify clears it, so scrolling
	 * listeners hear one start and one finish per turn.
	 */
	private boolean mScrolling;
	/**
	 * The last Scroller y already applied, so computeScroll passes on only the change since the
	 * previous frame.
	 */
	private int mLastScrollY;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	/**
	 * Finger y at the previous touch event, used to turn moves into pixel deltas.
	 */
	private float mLastTouchY;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

	/**
	 * Only repaints, so new adapter texts show at the next draw.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}

		@Override
		public void onInvalidated() {
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		// The item slot is fixed at 40dp, converted to pixels for this screen's density.
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mLinePaint.setColor(LINE_COLOR);
		// At least 1px thick and otherwise one density unit, so the line stays visible on
		// low-density screens.
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling, so the finger takes over from the current
				// position.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap's distance from the centre, rounded to whole items. With 40px items on a
				// 200px-high view, a tap at y 145 gives (145 - 100) / 40 = 1.125, which rounds to
				// 1: the item below the current one.
				int offset = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
				int item = mCurrentItem + offset;
				if (isValidItemIndex(item)) {
					for (OnWheelClickedListener listener : clickingListeners) {
						// Listeners get the wrapped index, so on a cyclic wheel a tap past the
						// last item reports an index from the start.
						listener.onItemClicked(WheelView.this, normalize(item));
					}
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling below starts at y 0, so the first delta computeScroll applies is
				// measured from 0.
				mLastScrollY = 0;
				int max = 0x7FFFFFFF;
				// Only vertical movement is used. The velocity is negated because the offset grows
				// when the finger moves up, towards later items. The bounds span the whole int
				// range, so the fling runs until it slows to a stop or computeScroll ends it at an
				// end item.
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
				// Schedules the next frame, on which computeScroll advances the fling.
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(mDataObserver);
		}
		// The old offset belongs to the previous adapter's items, so the wheel restarts exactly
		// centred.
		mScrollOffset = 0;
		int count = getItemsCount();
		// Keeps the current item inside the new range; an empty adapter leaves it at 0. No
		// changing listener is told of this adjustment.
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(count - 1, 0);
		}
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		// Only a new layout is requested, because the desired height is the item height times this
		// count.
		requestLayout();
	}

	public int getVisibleItems() {
		return mVisibleItems;
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return mCyclic;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Selects the item and tells the changing listeners; an index outside the items is ignored
	 * (or wrapped round, on a cyclic wheel).
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		// With no items there is nothing to select, so the call does nothing.
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Cyclic example: with 10 items, index -1 becomes 9 and index 12 becomes 2.
			index = normalize(index);
		}
		// Any partial turn is dropped, so the chosen item lands exactly in the middle.
		mScrollOffset = 0;
		// Listeners hear only real changes, given the old and the new index.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			notifyChangingListeners(old, mCurrentItem);
		}
		invalidate();
	}

	private int normalize(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		index %= count;
		// Java's % keeps the sign of the dividend: -1 % 10 is -1, so count is added to give 9.
		return index < 0 ? index + count : index;
	}

	private boolean isValidItemIndex(int index) {
		// On a cyclic wheel any index is valid once there is at least one item, because normalize
		// wraps it.
		return getItemsCount() > 0 && (mCyclic || (index >= 0 && index < getItemsCount()));
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// When the parent gives no width, the wheel asks for three item heights.
			width = mItemHeight * 3;
		}
		// The height wanted is one slot per visible item plus vertical padding, e.g. 5 × 40 =
		// 200px with no padding.
		int desired = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		// EXACTLY takes the parent's size, AT_MOST caps the desired height at that size, and
		// UNSPECIFIED uses the desired height.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(desired, MeasureSpec.getSize(heightMeasureSpec)) : desired);
		setMeasuredDimension(width, height);
	}

	private CharSequence getItemText(int index) {
		if (mViewAdapter instanceof AbstractWheelTextAdapter) {
			// Text adapters give their text directly. Other adapters are asked for a view, and
			// only a TextView's text is used.
			return ((AbstractWheelTextAdapter) mViewAdapter).getItemText(index);
		}
		View view = mViewAdapter.getItem(index, null, (ViewGroup) null);
		return view instanceof TextView ? ((TextView) view).getText() : "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		int textColor = Color.DKGRAY;
		int textSize = AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE;
		if (mViewAdapter instanceof AbstractWheelTextAdapter) {
			textColor = ((AbstractWheelTextAdapter) mViewAdapter).getTextColor();
			textSize = ((AbstractWheelTextAdapter) mViewAdapter).getTextSize();
		}
		// The adapter's size is in sp and is converted to px on every draw, so a change to it
		// shows without a new layout.
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
		if (getItemsCount() > 0) {
			// One extra item is drawn on each side of the visible ones, so items sliding in during
			// a scroll are already painted. With 5 visible items, half is 3 and i runs from -3 to
			// 3.
			int half = mVisibleItems / 2 + 1;
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			// Shifts the baseline so the text's vertical middle sits on y. Ascent is negative, so
			// ascent -30 and descent 8 give a shift of 11.
			float baselineShift = -(fm.ascent + fm.descent) / 2f;
			for (int i = -half; i <= half; i++) {
				int index = mCurrentItem + i;
				// On a non-cyclic wheel, slots before the first item or after the last stay empty.
				if (!isValidItemIndex(index)) {
					continue;
				}
				CharSequence text = getItemText(normalize(index));
				if (text == null) {
					continue;
				}
				// Each slot sits i item heights from the centre, moved up by the scroll offset.
				// With offset 10 and 40px items, item +1 is drawn 30px below the centre.
				float y = centerY + i * mItemHeight - mScrollOffset;
				// The fraction of the way to the outer edge, capped at 1. With half 3 and 40px
				// items, the edge is 140px from the centre.
				float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (half + 0.5f)));
				mTextPaint.setColor(textColor);
				// Alpha falls from 255 at the centre to 51 at full distance, so far items fade but
				// stay visible.
				mTextPaint.setAlpha((int) (255 * (1f - 0.8f * distance)));
				canvas.drawText(text, 0, text.length(), getWidth() / 2f, y + baselineShift, mTextPaint);
			}
		}
		// The two lines frame the middle slot and are drawn even when there are no items.
		float top = centerY - mItemHeight / 2f;
		float bottom = centerY + mItemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes the touch, so the gesture does not reach the
		// views below.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastTouchY = event.getY();
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the gesture while the wheel is
					// being dragged.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				startScrolling();
				// A finger moving up gives a positive delta, which turns the wheel towards later
				// items.
				doScroll((int) (mLastTouchY - event.getY()));
				mLastTouchY = event.getY();
				break;
		}
		// The detector also sees every event, for taps and flings; a fling is started here on
		// ACTION_UP, before the check below.
		boolean handled = mGestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// If a fling has just started, the Scroller is running and computeScroll will justify
			// when it ends; otherwise the drag is settled now.
			if (mScroller.isFinished()) {
				justify();
			}
		}
		return handled || true;
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Turns the wheel by delta px; whole items passed become the new current item.
	 */
	private void doScroll(int delta) {
		mScrollOffset += delta;
		// Integer division truncates towards zero, so only whole items count. With 40px items,
		// offset 95 passes 2 items and leaves 15; offset -50 passes -1 and leaves -10.
		int itemsPassed = mScrollOffset / mItemHeight;
		int newItem = mCurrentItem + itemsPassed;
		int count = getItemsCount();
		if (!mCyclic) {
			if (newItem < 0) {
				itemsPassed = -mCurrentItem;
				newItem = 0;
				// The offset is measured from the old current item, so the first item sits at
				// -mCurrentItem item heights. The extra half item allows that much pull past the
				// end, which justify later removes.
				mScrollOffset = Math.max(mScrollOffset, -mCurrentItem * mItemHeight - mItemHeight / 2);
			} else if (newItem >= count) {
				itemsPassed = count - 1 - mCurrentItem;
				newItem = count - 1;
				mScrollOffset = Math.min(mScrollOffset, (count - 1 - mCurrentItem) * mItemHeight + mItemHeight / 2);
			}
		}
		// setCurrentItem resets mScrollOffset to 0, so the offset is saved first and the passed
		// items are taken off it afterwards.
		int offset = mScrollOffset;
		if (newItem != mCurrentItem) {
			setCurrentItem(normalize(newItem), false);
		}
		// Leaves only the part of an item not yet passed, measured from the new current item.
		mScrollOffset = offset - itemsPassed * mItemHeight;
		invalidate();
	}

	/**
	 * Brings the wheel to rest on the nearest item.
	 */
	private void justify() {
		// If more than half an item is turned, the wheel scrolls the rest of the way. With 40px
		// items, offset 25 adds 15, which reaches 40 and moves one item on. A smaller remainder is
		// simply dropped and the current item stays.
		if (Math.abs(mScrollOffset) > mItemHeight / 2) {
			doScroll(mScrollOffset > 0 ? mItemHeight - mScrollOffset : -mItemHeight - mScrollOffset);
		}
		mScrollOffset = 0;
		invalidate();
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Called by the framework on each draw; there is nothing to do while no fling runs.
		if (mScroller.isFinished()) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			int currY = mScroller.getCurrY();
			// The Scroller reports absolute positions, so only the change since the last frame is
			// applied.
			int delta = currY - mLastScrollY;
			mLastScrollY = currY;
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
			}
			// On a non-cyclic wheel the fling stops once it reaches the first or last item, so it
			// does not keep running while doScroll holds the wheel at the end.
			boolean atEnd = !mCyclic && ((mCurrentItem == 0 && mScrollOffset <= 0) || (mCurrentItem == getItemsCount() - 1 && mScrollOffset >= 0));
			if (atEnd) {
				mScroller.forceFinished(true);
			}
		}
		if (mScroller.isFinished()) {
			// A finished fling settles on the nearest item and tells scrolling listeners the turn
			// has ended.
			justify();
		} else {
			postInvalidateOnAnimation();
		}
	}
}

/*
 * Holds one page view from a DataAdapter, filling the frame. A vertical fling moves the selection
 * and refreshPage asks the adapter for that position's view. refreshPage also runs on data-set
 * changes, on a new adapter and on onResume. In each case it clamps the selection to the data and
 * swaps the child only when the adapter returns a different view.
 */
package com.alsavo.baseui.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.baseui.listview.DataAdapter;

/**
 * Shows one page of an adapter at a time, like a flipboard: a swipe up turns to the next page, a
 * swipe down to the previous one. The page turn is a plain change of page (no 3D flip effect).
 */
public class FlipViewController extends FrameLayout {
	private DataAdapter mAdapter;
	private int mSelected;
	private View mCurrentView;
	private Bitmap.Config mAnimationBitmapFormat = Bitmap.Config.ARGB_8888;
	private final GestureDetector mGestureDetector;
	private boolean mPaused;
	/**
	 * Any change or invalidation re-renders the selected page, clamping it if the data shrank.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshPage();
		}

		@Override
		public void onInvalidated() {
			refreshPage();
		}
	};

	public FlipViewController(Context context) {
		this(context, null);
	}

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector receive the rest of the gesture, and
				// so the fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only flings that are more vertical than horizontal turn the page. An upward
				// fling (negative velocityY) goes to the next page.
				if (Math.abs(velocityY) <= Math.abs(velocityX)) {
					return false;
				}
				return setSelection(velocityY < 0 ? mSelected + 1 : mSelected - 1);
			}
		});
	}

	public void setAnimationBitmapFormat(Bitmap.Config format) {
		mAnimationBitmapFormat = format;
	}

	public Bitmap.Config getAnimationBitmapFormat() {
		return mAnimationBitmapFormat;
	}

	public void setAdapter(DataAdapter adapter) {
		// Detaching the old adapter stops its changes from redrawing this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// A new adapter always starts at its first page.
		mSelected = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		refreshPage();
	}

	public DataAdapter getAdapter() {
		return mAdapter;
	}

	public int getSelectedItemPosition() {
		return mSelected;
	}

	public View getSelectedView() {
		return mCurrentView;
	}

	/**
	 * Turns to the page; false when there is no such page.
	 */
	public boolean setSelection(int position) {
		// The current position also returns false, so a fling at either end reports not handled.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || position == mSelected) {
			return false;
		}
		mSelected = position;
		refreshPage();
		return true;
	}

	private void refreshPage() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			removeAllViews();
			mCurrentView = null;
			mSelected = 0;
			return;
		}
		// Clamps when the data shrank: with 3 items and selection 5, the selection becomes 2.
		if (mSelected >= count) {
			mSelected = count - 1;
		}
		// Passing the current view lets the adapter reuse it; if the same view comes back, it
		// stays attached.
		View page = mAdapter.getView(mSelected, mCurrentView, this);
		if (page != mCurrentView) {
			removeAllViews();
			// The view is detached from any other parent first, because addView throws for a view
			// that already has one.
			if (page.getParent() != null) {
				((android.view.ViewGroup) page.getParent()).removeView(page);
			}
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mCurrentView = page;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flipped = mGestureDetector.onTouchEvent(ev);
		// Returning true on ACTION_DOWN keeps later events of the gesture coming here even when no
		// child takes them.
		return super.dispatchTouchEvent(ev) || flipped || ev.getAction() == MotionEvent.ACTION_DOWN;
	}

	/**
	 * Redraws the selected page; mPaused is only recorded and read through isPaused.
	 */
	public void onResume() {
		mPaused = false;
		refreshPage();
	}

	public void onPause() {
		mPaused = true;
	}

	public boolean isPaused() {
		return mPaused;
	}
}

/*
 * Forwards vertical finger drags to a Zoomable touch listener as the raw Y plus the change since
 * the last event, and runs a Scroller animation whose current Y goes to a Zoomable scroll listener
 * at each step. Both setters hand this view back to the listener, so the listener can start an
 * animation through requestScroll. Each step is driven by redraws: postInvalidate leads to
 * computeScroll, which posts the next redraw until the Scroller finishes. Every touch event still
 * reaches RecyclerView's own handling afterwards.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.alsavo.baseui.zoomview.ScrollableView;
import com.alsavo.baseui.zoomview.Zoomable;

/**
 * The RecyclerView of RecyclerViewLayout. It passes vertical drags to a Zoomable header and runs
 * the header's spring-back scroll, whose steps go to the scroll listener.
 */
public class DDRecyclerView extends RecyclerView implements ScrollableView {
	// getScrollY() of ScrollableView is View's own.
	private Zoomable mScrollListener;
	private Zoomable mTouchEventListener;
	private final Scroller mScroller;
	/**
	 * Holds -1 while no gesture is under way; it is set on DOWN and reset on UP or CANCEL.
	 */
	private float mLastY = -1;

	public DDRecyclerView(Context context) {
		this(context, null);
	}

	public DDRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DDRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	public void setScrollListener(Zoomable listener) {
		mScrollListener = listener;
		if (listener != null) {
			listener.setScrollableView(this);
		}
	}

	public void setTouchEventListener(Zoomable listener) {
		mTouchEventListener = listener;
		if (listener != null) {
			listener.setScrollableView(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mTouchEventListener != null) {
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastY = e.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A MOVE that arrives with no recorded DOWN starts from its own Y, so its
					// offset is 0 and not a jump measured from -1.
					if (mLastY == -1) {
						mLastY = e.getRawY();
					}
					// Each offset is measured from the previous event, not from the DOWN: rawY 500
					// then 520 gives +20, so a downward drag is positive.
					float offsetY = e.getRawY() - mLastY;
					mLastY = e.getRawY();
					mTouchEventListener.onTouchEventMove(e.getRawY(), offsetY);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mLastY = -1;
					mTouchEventListener.onTouchEventCancel();
					break;
			}
		}
		// Runs after the listener call in every case, so the list keeps scrolling while the header
		// reacts.
		return super.onTouchEvent(e);
	}

	@Override
	public void requestScroll(int startX, int startY, int dx, int dy, int duration) {
		mScroller.startScroll(startX, startY, dx, dy, duration);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset returns false once the animation's duration has passed, which ends
		// the chain of redraws.
		if (mScroller.computeScrollOffset()) {
			if (mScrollListener != null) {
				mScrollListener.onGetCurrY(mScroller.getCurrY());
			}
			postInvalidate();
		}
	}
}

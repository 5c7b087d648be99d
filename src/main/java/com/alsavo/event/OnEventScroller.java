package com.alsavo.event;

import android.view.MotionEvent;

/**
 * A view that takes part in its page's scrolling; each method returns true when it consumed the
 * motion.
 */
public interface OnEventScroller {

	boolean onScrollTo(float dx, float dy);

	boolean onMove(float dx, float dy);

	boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

/*
 * ViewPager that keeps horizontal swipes away from its ancestors while it can still page in the
 * swipe direction, and hands them back at the first or last page. On each DOWN, UP, CANCEL or MOVE
 * it sets the disallow-intercept flag on every ancestor, and on the hosting context if that
 * implements IEventHandler, before ViewPager handles the event.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.alsavo.baseui.interfaces.IEventHandler;

/**
 * 可以实现翻滚，和上下滑动共存
 * 
 */
public class DDViewPager extends ViewPager {

	/**
	 * X of the previous event, used to find the direction of each move.
	 */
	public float mLastMotionX = 0;

	public DDViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float curX = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				requestActivityDisallowIntercept(true);
				interceptTouchEvent(getParent(), true);
				mLastMotionX = curX;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				requestActivityDisallowIntercept(false);
				interceptTouchEvent(getParent(), false);
				break;
			case MotionEvent.ACTION_MOVE:
				// On page 0, a rightward finger move (dx > 0) cannot scroll, so ancestors may
				// intercept it, such as a vertical list.
				if (canScrollHorizontally(curX - mLastMotionX)) {
					// 可以继续横向滑动,interrupt
					requestActivityDisallowIntercept(true);
					interceptTouchEvent(getParent(), true);
				} else {
					// 不可以横向滑动,将滑动交于容器处理
					requestActivityDisallowIntercept(false);
					interceptTouchEvent(getParent(), false);
				}
				mLastMotionX = curX;
				break;
		}
		try {
			return super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			return false;
		}
	}

	/**
	 * @param dx
	 * @return true-可以横向滑动，false-不可以横向滑动
	 */
	private boolean canScrollHorizontally(float dx) {
		boolean ret;
		// A positive dx means the finger moved right, toward the previous page. A dx of 0 is
		// treated as leftward, and with no adapter, leftward moves report false.
		if (dx > 0) {
			ret = getCurrentItem() > 0;
		} else {
			ret = getAdapter() != null && getCurrentItem() < (getAdapter().getCount() - 1);
		}
		return ret;
	}

	private void requestActivityDisallowIntercept(boolean disallowIntercept) {
		Context context = getContext();
		if (context != null && context instanceof IEventHandler) {
			IEventHandler handler = (IEventHandler) context;
			handler.intercept(disallowIntercept);
		}
	}

	private void interceptTouchEvent(ViewParent p, boolean disallowIntercept) {
		if (p == null) {
			return;
		}
		p.requestDisallowInterceptTouchEvent(disallowIntercept);
		// Recurses upward until a parent is null, setting the flag on every ancestor.
		interceptTouchEvent(p.getParent(), disallowIntercept);
	}
}

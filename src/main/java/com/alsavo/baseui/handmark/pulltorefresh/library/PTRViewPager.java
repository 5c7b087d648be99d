/*
 * ViewPager that, on every touch event, asks the view three parents up not to intercept touches,
 * so swipes stay with the pager.
 */
package com.alsavo.baseui.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PTRViewPager extends ViewPager {

	public PTRViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// A shallower hierarchy gives a null parent; the exception is printed and dispatch
			// still goes on.
			getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.dispatchTouchEvent(ev);
	}

}

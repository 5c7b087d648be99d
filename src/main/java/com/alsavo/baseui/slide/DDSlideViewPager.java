/*
 * Keeps touch conflicts between this pager and any scrolling ancestors apart. On each down event
 * it asks every ancestor not to intercept. On the first move of more than 5 pixels on an axis it
 * fixes the gesture as vertical or horizontal: vertical releases the ancestors, horizontal keeps
 * them blocked. The choice holds until an up or cancel event resets it. The three touch overrides
 * only pass events on to ViewPager.
 */
package com.alsavo.baseui.slide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class DDSlideViewPager extends ViewPager {

    private int scrollDirection = 0;// 为0时表示方向未确定，为1时表示竖向移动，为2时表示横向移动
    private float mLastMotionY;
    private float mLastMotionX;

    public DDSlideViewPager(Context context) {
        super(context);
    }

    public DDSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Recurses up the parent chain and applies the same disallow flag to each ancestor, stopping
     * when getParent returns null.
     */
    private void InterceptTouchEvent(ViewParent parent, boolean isIntercept) {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(isIntercept);
            InterceptTouchEvent(parent.getParent(), isIntercept);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                InterceptTouchEvent(getParent(), true);
                mLastMotionY = y;
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollDirection == 0) {
                    // The horizontal test runs after the vertical one, so a diagonal first move
                    // wins as horizontal; for example dy 6 and dx 8 set 1 and then 2.
                    if (Math.abs(y - mLastMotionY) > 5) {
                        scrollDirection = 1;
                    }
                    if (Math.abs(x - mLastMotionX) > 5) {
                        scrollDirection = 2;
                    }
                }
                // This runs on every move event once a direction is fixed, so the ancestors are
                // sent the flag again each time.
                if (scrollDirection == 1) {
                    InterceptTouchEvent(getParent(), false);
                }
                if (scrollDirection == 2) {
                    InterceptTouchEvent(getParent(), true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

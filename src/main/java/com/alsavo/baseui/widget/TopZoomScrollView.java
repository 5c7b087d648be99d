/*
 * Stretches a chosen child's height when the user drags down while the scroll view is at its top,
 * and animates the child back to its starting height on release. Each move grows the height by the
 * finger travel divided by OFFSET_RADIO. That move reaches ScrollView only as a cancel, so the
 * content does not scroll while stretching. The return runs on a Scroller, and computeScroll
 * applies its current Y as the height. setTargetView must be called before any touch, with a
 * target whose LinearLayout.LayoutParams hold its height.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 支持下拉放大效果的ScrollView
 */
public class TopZoomScrollView extends ScrollView {

    private View targetView; // 需要放大的View
    private int defaultHeight; // View的默认高度
    private float OFFSET_RADIO = 3f; // 阻力系数，下拉时的滑动距离和View高度的比值，这个比值越大，阻力越大

    private float mLastY = -1; // 保存上次触摸动作的位置，主要用来差值的计算

    public Scroller mScroller; // 用于平滑归位

    private int state = 0;

    public TopZoomScrollView(Context context) {
        super(context);
        init(context);
    }

    public TopZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 设置需要放大的View
    public void setTargetView(View targetView) {
        this.targetView = targetView;
        // The height in the layout params at this moment becomes the baseline: stretching starts
        // from it and the return animation ends at it.
        this.defaultHeight = targetView.getLayoutParams().height;
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // -1 means no gesture is in progress; the first event seeds the last Y, so its diff is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        float diff = ev.getRawY() - mLastY;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = ev.getRawY();

                /**
                 * 当view的高度大于默认高度或者手指下拉滑动ScrollView到顶端时候更新自身高度
                 */
                if (getScrollY() == 0
                        && (targetView.getLayoutParams().height > defaultHeight || diff > 0)) {
                    // A 30 px drag down grows the height by 10 px; dragging up while stretched
                    // shrinks it, but never below the default height.
                    updateHeaderHeight(diff / OFFSET_RADIO);
                    invokeOnScrolling();

                    MotionEvent event = MotionEvent.obtain(ev); // 造一个CANCEL事件交给ScrollView处理，拉伸时不让其自身滚动
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    try {
                        // Returning here skips the super call below, so ScrollView never sees the
                        // real move.
                        return super.onTouchEvent(event);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    } finally {
                        event.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1; // reset

                /**
                 * 当手指松开时，View高度重新回到默认高度
                 */
                if (targetView.getLayoutParams().height > defaultHeight) {
                    resetHeaderHeight(500);
                }
                break;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;

    }

    // 重置高度
    private void resetHeaderHeight(int duration) {
        int headerHeight = targetView.getLayoutParams().height;

        // 当targetView的高度不大于默认高度时，无需重置直接return;
        if (headerHeight <= defaultHeight) return;

        int finalHeight = 0;
        // 当targetView的高度大于原始高度时，使其高度慢慢恢复到默认高度
        if (headerHeight > defaultHeight) {
            finalHeight = defaultHeight;
        }

        // Animates the height as a Y value: from 300 to a default of 200 the delta is -100 over
        // the duration; invalidate leads to computeScroll.
        mScroller.startScroll(0, headerHeight, 0, finalHeight - headerHeight, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame its current value becomes the target's height, and
        // postInvalidate asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) targetView
                            .getLayoutParams();
            lp.height = mScroller.getCurrY();
            targetView.setLayoutParams(lp);
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    // targetView高度变化时的回调，子类可重写
    public void invokeOnScrolling() {
    }

    private void updateHeaderHeight(float delta) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) targetView
                .getLayoutParams();
        // The float delta is added and truncated, then held at the default height or above;
        // fullScroll keeps the view pinned to its top as the target grows.
        layoutParams.height = Math.max(defaultHeight, (int) (layoutParams.height + delta));
        targetView.setLayoutParams(layoutParams);
        fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
    }
}

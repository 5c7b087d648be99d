/*
 * Measures its content under a height cap, then clamps its own height between a stored minimum and
 * maximum. setHeightRange stores both values and requests a new layout, so the next onMeasure
 * applies them.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose height stays between a minimum and a maximum (its content decides within).
 */
public class DDRangeScrollView extends ScrollView {
    private int mMaxHeight = Integer.MAX_VALUE;
    private int mMinHeight;

    public DDRangeScrollView(Context context) {
        super(context);
    }

    public DDRangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Heights in px. */
    public void setHeightRange(int maxHeight, int minHeight) {
        mMaxHeight = maxHeight;
        mMinHeight = minHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = mMaxHeight;
        // Under EXACTLY or AT_MOST the parent's size can lower the cap; UNSPECIFIED leaves the
        // stored maximum.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxHeight = Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
        // The content is measured with AT_MOST at the cap, so it cannot ask for more than the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        // With a maximum of 400 and a minimum of 100, a 50 px content measures 100 and a 600 px
        // content measures 400. If the minimum is above the maximum, the minimum wins.
        int h = Math.max(mMinHeight, Math.min(maxHeight, getMeasuredHeight()));
        setMeasuredDimension(getMeasuredWidth(), h);
    }
}

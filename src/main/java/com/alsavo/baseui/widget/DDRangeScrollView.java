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
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
        int h = Math.max(mMinHeight, Math.min(mMaxHeight, getMeasuredHeight()));
        setMeasuredDimension(getMeasuredWidth(), h);
    }
}

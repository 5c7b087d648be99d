/*
 * onMeasure lets the RecyclerView measure as usual, then cuts the height to mMaxHeight when it is
 * larger and keeps the width. For example, rows totalling 900px with a cap of 600 measure 600.
 */
package com.alsavo.view.poplayer.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that grows with its rows up to a maximum height.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Integer.MAX_VALUE means no cap until setMaxHeight is called.
     */
    private int mMaxHeight = Integer.MAX_VALUE;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // The new cap takes effect only at the next measure, which this requests.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (getMeasuredHeight() > mMaxHeight) {
            setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
        }
    }
}

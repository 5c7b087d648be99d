/*
 * Reserves a 1px gap under every row, the last row included, and fills each gap with a grey
 * rectangle. The rectangle runs from leftMargin past the list's left padding to the list's right
 * padding.
 */
package com.alsavo.component.widget.input.ui.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px grey line under each row of a vertical list, indented by leftMargin px.
 */
public class RecycleViewDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mLeftMargin;
    private final int mHeight = 1;

    public RecycleViewDividerItemDecoration(Context context, int leftMargin) {
        mLeftMargin = leftMargin;
        mPaint.setColor(0xffe5e5e5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // left and right are computed once per draw, because every row shares the same horizontal
        // extent.
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's own bottom, without its bottom margin or any
            // translation, which is where the 1px offset from getItemOffsets begins.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}

/*
 * Draws vertical divider lines between grid columns for GridLayoutManager or
 * StaggeredGridLayoutManager. It holds the paint and sizes from a DividerInfo and delegates each
 * item's left and right offsets to a DividerGridItemDecoration.ColumnStyle. The constructor links
 * helper and column style both ways, then asks the style to precompute its offsets, so offset
 * queries run from the helper to the style. Static helpers resolve an item's span index and
 * whether it sits in the last span, throwing for any other layout manager.
 */
package com.alsavo.baseui.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

class MarginableGridVerticalDividerHelper {

    private Paint mVerticalPaint;

    private DividerGridItemDecoration.ColumnStyle mColumnStyle;
    private boolean mSkipDrawLastChild = true;
    final int mVerticalDividerWidth;
    final int mVerticalDividerColor;
    final int mLeftMargin;
    final int mRightMargin;

    /**
     * Registers with the column style first, copies the divider settings, then calls init, so the
     * style's fillViewOffsets runs only after every final field here is set.
     */
    public MarginableGridVerticalDividerHelper(DividerGridItemDecoration.ColumnStyle columnStyle, DividerInfo info) {
        mColumnStyle = columnStyle;
        mColumnStyle.setVerticalDividerHelper(this);
        mVerticalDividerWidth = info.size;
        mVerticalDividerColor = info.color;
        mLeftMargin = info.leftMargin;
        mRightMargin = info.rightMargin;
        init();
    }

    private void init() {
        mVerticalPaint = new Paint();
        mVerticalPaint.setAntiAlias(true);
        // Width and colour are fixed at construction; drawVerticalDivider never changes the paint.
        mVerticalPaint.setStrokeWidth(mVerticalDividerWidth);
        mVerticalPaint.setColor(mVerticalDividerColor);
        fillViewOffsets();
    }

    private void fillViewOffsets() {
        mColumnStyle.fillViewOffsets();
    }

    /**
     * Both offset getters return whatever the column style computes for this child and parent.
     */
    float getLeftItemOffset(View child, RecyclerView parent) {
        return mColumnStyle.getLeftItemOffset(child, parent);
    }

    float getRightItemOffset(View child, RecyclerView parent) {
        return mColumnStyle.getRightItemOffset(child, parent);
    }
    
    /**
     * GridLayoutManager derives the span index from the adapter position through its
     * SpanSizeLookup, so span sizes are taken into account. StaggeredGridLayoutManager reads it
     * from the child's layout params.
     */
    static int getSpanIndex(View child, RecyclerView parent) {
        int spanIndex = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(childAdapterPosition, gridLayoutManager.getSpanCount());
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            spanIndex = layoutParams.getSpanIndex();
        } else {
            throw new RuntimeException(layoutManager + " is not supported , only support GridLayoutManager or StaggeredGridLayoutManager");
        }
        return spanIndex;
    }

    /**
     * True when the item's span index equals spanCount - 1, e.g. index 2 with 3 spans. Only the
     * starting span index is compared, never the span size.
     */
    static boolean isLastColomn(View child, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int spanIndex = spanSizeLookup.getSpanIndex(childAdapterPosition, spanCount);
            if (spanIndex == spanCount - 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            int spanIndex = layoutParams.getSpanIndex();
            int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            if (spanIndex == (spanCount - 1)) {
                return true;
            }
        } else {
            throw new RuntimeException(layoutManager + " is not supported , only support GridLayoutManager or StaggeredGridLayoutManager");
        }
        return false;

    }

    /**
     * The line's x is the child's right edge plus the left margin plus half the width, with the
     * width halved in integer maths; e.g. right 200, margin 4 and width 6 give 207. Vertical
     * extent comes from the caller. Nothing is drawn when the column style gives this child no
     * positive right offset.
     */
    void drawVerticalDivider(Canvas canvas, View child, RecyclerView parent, int top, int bottom) {
        int childLeft = child.getRight();
        float rightItemOffset = getRightItemOffset(child, parent);
        float _left = childLeft + mLeftMargin + mVerticalDividerWidth / 2;
        if (rightItemOffset > 0) {
            canvas.drawLine(_left, top, _left, bottom, mVerticalPaint);
        }
    }

    /**
     * Immutable divider settings; any value not set on the Builder stays 0.
     */
    public static class DividerInfo {
        public final int size;
        public final int color;
        public final int leftMargin;
        public final int rightMargin;

        private DividerInfo(Builder builder) {
            this.size = builder.size;
            this.color = builder.color;
            this.leftMargin = builder.leftMargin;
            this.rightMargin = builder.rightMargin;
        }

        public static class Builder {
            private int size;
            private int color;
            private int leftMargin;
            private int rightMargin;

            public Builder size(int size) {
                this.size = size;
                return this;
            }

            public Builder color(int color) {
                this.color = color;
                return this;
            }

            public Builder leftMargin(int leftMargin) {
                this.leftMargin = leftMargin;
                return this;
            }

            public Builder rightMargin(int rightMargin) {
                this.rightMargin = rightMargin;
                return this;
            }

            public DividerInfo build() {
                return new DividerInfo(this);
            }
        }
    }

    static class ViewOffset {
        float left;
        float right;
    }
}

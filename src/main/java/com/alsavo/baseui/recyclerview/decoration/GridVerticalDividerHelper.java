/*
 * Splits a vertical divider of fixed width between the left and right insets of each grid column
 * so that every column gives up the same total width, and draws those insets as lines. The
 * per-column offsets are computed once in the constructor; the offset getters look them up by the
 * item's span index, read from a GridLayoutManager's SpanSizeLookup or a
 * StaggeredGridLayoutManager's layout params. drawVerticalDivider paints the looked-up insets as
 * vertical lines between the given y bounds.
 */
package com.alsavo.baseui.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridVerticalDividerHelper {

    private static class ViewOffset {
        float left;
        float right;
    }

    private int mColumnCount;
    private int mVerticalDividerWidth;
    private int mVerticalDividerColor;
    private Paint mVerticalPaint;
    private ViewOffset[] mViewOffsets;
    /**
     * By default the last adapter item gets no right-hand line.
     */
    private boolean mSkipDrawLastChild = true;

    /**
     * Immutable divider width and colour; fields not set on the Builder stay 0.
     */
    static public class DividerInfo {
        public final int size;
        public final int color;

        public static class Builder {
            private int size;
            private int color;

            public Builder size(int size) {
                this.size = size;
                return this;
            }

            public Builder color(int color) {
                this.color = color;
                return this;
            }

            public DividerInfo build() {
                return new DividerInfo(this);
            }
        }

        private DividerInfo(Builder builder) {
            size = builder.size;
            color = builder.color;
        }
    }

    /**
     * columnCount should match the layout manager's span count: a span index of columnCount or
     * more throws ArrayIndexOutOfBoundsException in the getters.
     */
    public GridVerticalDividerHelper(int columnCount, DividerInfo dividerInfo) {
        mColumnCount = columnCount;
        mVerticalDividerWidth = dividerInfo.size;
        mVerticalDividerColor = dividerInfo.color;
        init();
    }

    private void init() {
        mVerticalPaint = new Paint();
        mVerticalPaint.setAntiAlias(true);
        mVerticalPaint.setColor(mVerticalDividerColor);
        fillViewOffsets();
    }

    private void fillViewOffsets() {
        final float D = mVerticalDividerWidth;
        // Each column's left plus right inset equals D minus D over the column count, so every
        // column loses the same width.
        final float magicValue = D - D / mColumnCount;
        mViewOffsets = new ViewOffset[mColumnCount];
        float currentLeftOffset = 0;
        float currentRightOffset = magicValue;
        for (int i = 0; i < mColumnCount; i++) {
            ViewOffset viewOffset = new ViewOffset();
            viewOffset.left = currentLeftOffset;
            viewOffset.right = currentRightOffset;
            mViewOffsets[i] = viewOffset;
            // Column i ends with left = i·D/n and right = (n−1−i)·D/n, so a right inset plus the
            // next left inset always equals D; for n = 3 and D = 6 the pairs are (0,4), (2,2),
            // (4,0).
            currentLeftOffset = D - currentRightOffset;
            currentRightOffset = magicValue - currentLeftOffset;
        }
    }

    public void setSkipDrawLastChild(boolean skipDrawLastChild) {
        mSkipDrawLastChild = skipDrawLastChild;
    }

    /**
     * 获取当前分割线的偏移值
     */
    public float getLeftItemOffset(View itemView, RecyclerView parent) {
        final int index = getSpanIndex(itemView, parent);
        return mViewOffsets[index].left;
    }

    /**
     * 获取当前分割线的偏移值
     */
    public float getRightItemOffset(View itemView, RecyclerView parent) {
        int index = getSpanIndex(itemView, parent);
        return mViewOffsets[index].right;
    }

    private int getSpanIndex(View itemView, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int position = parent.getChildAdapterPosition(itemView);
            GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) layoutManager)
                    .getSpanSizeLookup();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
            return spanIndex;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                    itemView
                    .getLayoutParams();
            return lp.getSpanIndex();
        } else {
            // Any other layout manager, or none, is rejected here.
            throw new RuntimeException(layoutManager + " is not supported for vertical divider ," +
                    " it must " +
                    "be GridLayoutManager or StaggeredGridLayoutManager");
        }
    }

    /**
     * 画垂直的分割线
     *
     * @param startY y coordinate where the divider starts
     * @param stopY  y coordinate where the divider stops
     */
    public void drawVerticalDivider(Canvas c, View child, RecyclerView parent, int startY, int
            stopY) {
        int childPosition = parent.getChildAdapterPosition(child);
        int right = child.getRight();
        int left = child.getLeft();
        float leftOffset = getLeftItemOffset(child, parent);
        float rightOffset = getRightItemOffset(child, parent);
        // With skipping on, the last item's right line is not drawn.
        if (mSkipDrawLastChild && childPosition == parent.getAdapter().getItemCount() - 1) {
            rightOffset = 0;
        }
        if (leftOffset > 0) {
            mVerticalPaint.setStrokeWidth(leftOffset);
            // Drawing at left minus half the stroke makes the line fill exactly the inset band
            // left of the child, from left − leftOffset to left.
            c.drawLine(left - leftOffset / 2, startY, left - leftOffset / 2, stopY,
                    mVerticalPaint);
        }
        if (rightOffset > 0) {
            mVerticalPaint.setStrokeWidth(rightOffset);
            // Mirrors the left case: the line fills the band from right to right + rightOffset.
            c.drawLine(rightOffset / 2 + right, startY, rightOffset / 2 + right, stopY, mVerticalPaint);
        }
    }

}

/*
 * Draws dividers for a GridLayoutManager: a horizontal line below each item and, once setVDivider
 * has been called, a vertical line to its right, each sized, coloured and inset by the values
 * given to the setters. getItemOffsets reserves the same bands that onDraw paints into, and both
 * skip the same items: isLastColumn drops the bottom band and isLastRow drops the right band. A
 * single Paint is shared, so each draw pass sets its own width and colour first.
 */
package com.alsavo.baseui.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.base.log.DDLog;
import com.alsavo.commons.v3.attribute.DDMargins;

public class SlideGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerGridItemDecorati";

    /**
     * Set only by setVDivider; until then onDraw skips vertical lines.
     */
    private boolean hasVerticalDivider = false;
    private int mVerticalDividerWidth;
    private int mVDividerColor;
    private int mHDividerColor;
    private int mHDividerHeight;
    @NonNull
    private DDMargins mHDividerMargins = DDMargins.EMPTY;
    @NonNull
    private DDMargins mVDividerMargins = DDMargins.EMPTY;

    private Rect mTempRect = new Rect();
    private Paint mPaint = new Paint();

    public SlideGridItemDecoration(Context context) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A null margins argument keeps the current margins, initially DDMargins.EMPTY. The paint
     * update here is repeated by drawHorizontal on every draw.
     */
    public void setHDivider(int color, int size, DDMargins margins) {
        mHDividerColor = color;
        mHDividerHeight = size;
        if (margins != null) {
            mHDividerMargins = margins;
        }
        mPaint.setStrokeWidth(mHDividerHeight);
        mPaint.setColor(mHDividerColor);
    }

    public void setVDivider(int color, int size, DDMargins margins) {
        mVDividerColor = color;
        mVerticalDividerWidth = size;
        if (margins != null) {
            mVDividerMargins = margins;
        }
        hasVerticalDivider = true;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent, state);
        if (hasVerticalDivider()) {
            drawVertical(c, parent, state);
        }
    }

    private boolean hasVerticalDivider() {
        return hasVerticalDivider;
    }

    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Reset on every pass because drawVertical leaves the shared paint in its own width and
        // colour.
        mPaint.setStrokeWidth(mHDividerHeight);
        mPaint.setColor(mHDividerColor);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            // No line is drawn under items that isLastColumn accepts, matching their zero bottom
            // offset.
            if (!isLastColumn(adapterPosition, state.getItemCount(), parent)) {
                int left = mHDividerMargins.getLeft();
                int right = mHDividerMargins.getRight();
                int top = mHDividerMargins.getTop();
                int height = mHDividerHeight;
                int _left = left + child.getLeft();
                int _right = child.getRight() - right;
                // Centred in the reserved band: bottom 100, top margin 4 and height 2 give y 105
                // and a stroke from 104 to 106.
                int _top = child.getBottom() + top + height / 2;
                mTempRect.set(_left, _top, _right, _top);
                c.drawLine(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom, mPaint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {

        mPaint.setStrokeWidth(mVerticalDividerWidth);
        mPaint.setColor(mVDividerColor);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int adapterPosition = parent.getChildAdapterPosition(child);
            if (!isLastRow(state.getItemCount(), adapterPosition, parent)) {
                // childLeft and childRight hold the child's top and bottom. The line runs at x =
                // right edge + left margin + width/2, from top + top margin to bottom - bottom
                // margin.
                int childLeft = child.getTop();
                int childRight = child.getBottom();
                int left = child.getRight() + mVDividerMargins.getLeft() + mVerticalDividerWidth / 2;
                int right = childRight - mVDividerMargins.getBottom();
                int top = childLeft + mVDividerMargins.getTop();
                mTempRect.set(left, top, left, right);
                c.drawLine(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom, mPaint);
            }
        }

    }

    /**
     * Reserves only right and bottom space. Right is the vertical width plus its left and right
     * margins, unless isLastRow. Bottom is the horizontal height plus its top and bottom margins,
     * unless isLastColumn; e.g. height 2 with margins 4 and 4 gives 10. Left and top are always 0.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        DDLog.v(TAG, "getItemOffsets  position = ", childAdapterPosition,
                "  child count = ", parent.getChildCount(),
                "  state count = ", state.getItemCount());

        int left, right, top, bottom;
        int verticalDividerWidth = mVerticalDividerWidth + mVDividerMargins.getLeft() + mVDividerMargins.getRight();
        right = verticalDividerWidth;
        if (isLastRow(state.getItemCount(), childAdapterPosition, parent)) {
            right = 0;
        }
        top = mHDividerMargins.getTop();
        bottom = mHDividerMargins.getBottom();
        int horizontalDividerHeight = top + mHDividerHeight + bottom;
        if (isLastColumn(childAdapterPosition, state.getItemCount(), parent)) {
            bottom = 0;
        } else {
            bottom = horizontalDividerHeight;
        }
        left = 0;
        top = 0;


        outRect.set(left, top, right, bottom);

        DDLog.d(TAG, "getItemOffsets  position = ", childAdapterPosition, " outRect = ", outRect);
    }

    /**
     * is the last row
     *
     * @param count           item count
     * @param adapterPosition adapter position
     * @param parent          recycler view
     * @return is the last row
     */
    private boolean isLastRow(int count, int adapterPosition, RecyclerView parent) {
        // Treats the last count % spanCount positions, or the last spanCount when that remainder
        // is 0, as the final group: count 10 with 3 spans gives only position 9, and count 9 gives
        // positions 6 to 8. It counts positions, not span sizes, and throws for any layout manager
        // other than GridLayoutManager.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            int offset = 0;
            int remainder = count % spanCount;
            if (remainder == 0) {
                offset = spanCount;
            } else {
                offset = remainder;
            }
            if (adapterPosition >= (count - offset)) {
                return true;
            } else {
                return false;
            }
        } else {
            throw new RuntimeException("only support GridLayoutManager");
        }
    }

    /**
     * True when the SpanSizeLookup puts the item in the last span or it is the final item. For
     * example, position 4 with 3 spans is in span 1, so it is false unless count is 5. Returns
     * false rather than throwing for non-grid layouts.
     */
    private boolean isLastColumn(int adapterPosition, int count, RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();
            int spanIndex = spanSizeLookup.getSpanIndex(adapterPosition, spanCount);
            return (spanIndex == (spanCount - 1)) || (adapterPosition == count - 1);
        }
        return false;
    }
}

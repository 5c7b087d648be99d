/*
 * Decorates RecyclerView items with horizontal and vertical divider lines whose sizes, margins and
 * colours come from a RecyclerDivider: either one shared instance given to the constructor, or one
 * built per item from a DividerStrategy stored in the item view's tag. getItemOffsets reserves
 * space below items, and beside them in staggered grids, and onDraw paints lines into that space;
 * both resolve the divider through getRecyclerDivider. Per-item dividers come from the DividerBin
 * pool, so every path that obtains one hands it to recycleDividerObject exactly once, while the
 * shared divider and the empty fallback are never recycled.
 */
package com.alsavo.baseui.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.recyclerview.DividerBin;
import com.alsavo.baseui.recyclerview.DividerStrategy;
import com.alsavo.baseui.recyclerview.RecyclerDivider;

/**
 * 增强版的{@link RecyclerView.ItemDecoration}
 */
public class MarginableDividerDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "MarginableDividerDecoration";

    private Context mContext;
    /**
     * Stroke paint reused for every line; its colour and stroke width are reset from each item's
     * divider just before that line is drawn.
     */
    private Paint mPaint;
    private Rect mTempRect = new Rect();

    /**
     * True only when the constructor got a non-null divider; then every item uses
     * mCommonRecyclerDivider and the pool is bypassed.
     */
    private boolean mUseCommonRecyclerDivider = false;
    private RecyclerDivider mCommonRecyclerDivider;
    
    public MarginableDividerDecoration(Context context, RecyclerDivider divider) {
        this.mContext = context;
        this.mCommonRecyclerDivider = divider;
        if (mCommonRecyclerDivider != null) {
            mUseCommonRecyclerDivider = true;
        }        
        initPaint();
    }

    /**
     * Without a shared divider each item needs its own DividerStrategy tag; untagged items get the
     * empty fallback divider.
     */
    public MarginableDividerDecoration(Context context) {
        this(context, null);
    }
    
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids take the first branch and only get a
     * bottom offset. Any other layout manager is handled as staggered, and its item layout params
     * must be StaggeredGridLayoutManager.LayoutParams or the cast throws.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        RecyclerDivider recyclerDivider = getRecyclerDivider(view);
        if (layoutManager instanceof LinearLayoutManager) {
            if (!supportHorizontalDivider(recyclerDivider)) {
                recycleDividerObject(recyclerDivider);
                // Returning early leaves outRect untouched, so the item gets no offset; the
                // divider is recycled first so the pooled object is still handed back.
                return;
            }
            bottom = getBottomOffset(recyclerDivider);
        } else {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.getViewLayoutPosition();
            if (supportVerticalDivider(recyclerDivider)) {
                // The full vertical gap (left margin + width + right margin) is split in half:
                // span 0 takes the right half and every other span takes the left half. For
                // example, margins 2 and 2 with width 4 give 8, so 4 sits on each side of the
                // column boundary. Full-span items get no side offset.
                float width = getRightOffset(recyclerDivider) / 2f;
                if (!params.isFullSpan()) {
                    if (params.getSpanIndex() == 0) {
                        right = (int) width;
                    } else {
                        left = (int) width;
                    }
                }
            }

            if (supportHorizontalDivider(recyclerDivider)) {
                bottom = getBottomOffset(recyclerDivider);
            }
        }
        outRect.set(left, top, right, bottom);
        recycleDividerObject(recyclerDivider);
    }

    /**
     * Lines are drawn beneath the items, in the space getItemOffsets reserved. Vertical lines are
     * drawn only for StaggeredGridLayoutManager, the only branch that reserves side offsets.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerDivider recyclerDivider = getRecyclerDivider(child);
            if (!supportHorizontalDivider(recyclerDivider)) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            // Items whose divider has no positive total offset or no positive height are skipped,
            // so nothing is painted where no space was reserved.
            if (getBottomOffset(recyclerDivider) <= 0
                    || recyclerDivider.getHorizontalDivider().getHeight() <= 0) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            int left = recyclerDivider.getHorizontalDivider().getLeftMargin();
            int right = recyclerDivider.getHorizontalDivider().getRightMargin();
            int top = recyclerDivider.getHorizontalDivider().getTopMargin();
            int height = recyclerDivider.getHorizontalDivider().getHeight();
            int _left = left + child.getLeft();
            int _right = child.getRight() - right;
            // The line is centred in its band so a stroke of width height covers bottom +
            // topMargin up to that plus height. For example, bottom 100, top margin 4 and height 6
            // give y 107 and a stroke from 104 to 110; odd heights lose half a pixel to integer
            // division.
            int _top = child.getBottom() + top + height / 2;
            mTempRect.set(_left, _top, _right, _top);
            mPaint.setColor(recyclerDivider.getHorizontalDivider().getColor());
            mPaint.setStrokeWidth(height);
            c.drawLine(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom, mPaint);
            recycleDividerObject(recyclerDivider);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerDivider recyclerDivider = getRecyclerDivider(child);
            if (!supportVerticalDivider(recyclerDivider)) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            // Only the span-0 item draws the vertical line, at its right edge, so each column
            // boundary is drawn once; the neighbour's reserved left half makes up the rest of the
            // gap.
            if (params.getSpanIndex() != 0) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            if (getRightOffset(recyclerDivider) <= 0
                    || recyclerDivider.getVerticalDivider().getWidth() <= 0) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            int left = recyclerDivider.getVerticalDivider().getLeftMargin();
            int top = recyclerDivider.getVerticalDivider().getTopMargin();
            int bottom = recyclerDivider.getVerticalDivider().getBottomMargin();
            int width = recyclerDivider.getVerticalDivider().getWidth();
            int _top = top + child.getTop();
            int _bottom = child.getBottom() - bottom;
            // Same centring as drawHorizontal: x is right edge + left margin + width/2, and the
            // line spans the child's height minus the top and bottom margins.
            int _left = child.getRight() + left + width / 2;
            mTempRect.set(_left, _top, _left, _bottom);
            mPaint.setColor(recyclerDivider.getVerticalDivider().getColor());
            mPaint.setStrokeWidth(width);
            c.drawLine(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom, mPaint);
            recycleDividerObject(recyclerDivider);
        }
    }
    
    /**
     * Hands a per-item divider back to DividerBin. It is skipped in shared mode and for the empty
     * fallback, which is compared by identity and kept for reuse.
     */
    private void recycleDividerObject(RecyclerDivider divider) {
        if (mUseCommonRecyclerDivider) {
            return;
        }
        if (divider == NULLDivider) {
            return;
        }
        DividerBin.recycleDivider(divider);
    }

    private boolean supportVerticalDivider(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getVerticalDivider() != null;
    }

    private boolean supportHorizontalDivider(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getHorizontalDivider() != null;
    }

    /**
     * Total horizontal extent of a vertical divider; getItemOffsets splits it between neighbouring
     * spans.
     */
    private int getRightOffset(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getVerticalDivider().getLeftMargin()
                + recyclerDivider.getVerticalDivider().getWidth()
                + recyclerDivider.getVerticalDivider().getRightMargin();
    }

    /**
     * Total vertical space reserved under an item: top margin + height + bottom margin.
     */
    private int getBottomOffset(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getHorizontalDivider().getTopMargin()
                + recyclerDivider.getHorizontalDivider().getHeight()
                + recyclerDivider.getHorizontalDivider().getBottomMargin();
    }

    private void logItemInfo(String tag, RecyclerDivider divider) {
        DDLog.i(TAG, tag, " item info = ", divider.getDebugTag());
    }

    /**
     * Never returns null. In shared mode it returns the shared divider; otherwise the view's
     * strategy fills a pooled builder. If the strategy returns null, the builder goes back to the
     * pool and the empty fallback is returned instead.
     */
    @NonNull
    private RecyclerDivider getRecyclerDivider(View child) {
        if (mUseCommonRecyclerDivider) {
            return mCommonRecyclerDivider;
        } else {
            DividerStrategy dividerStrategy = getDividerStrategy(child);
            if (dividerStrategy != null) {
                RecyclerDivider.Builder builder = DividerBin.produceDividerBuilder();
                RecyclerDivider recyclerDivider = dividerStrategy.provideDivider(builder);
                if (recyclerDivider != null) {
                    return recyclerDivider;
                } else {
                    DividerBin.recycleDividerBuilder(builder);
                }
            }
            return NULLDivider();
        }
    }

    /**
     * The tag under DividerStrategy.VIEW_TAG must be a DividerStrategy or null, or the cast
     * throws.
     */
    private DividerStrategy getDividerStrategy(View child) {
        return (DividerStrategy) child.getTag(DividerStrategy.VIEW_TAG);
    }

    /**
     * Empty divider built once from a fresh builder with nothing set, then shared by every item
     * that has no divider of its own.
     */
    private RecyclerDivider NULLDivider;

    private RecyclerDivider NULLDivider() {
        if (NULLDivider == null) {
            NULLDivider = DividerBin.produceDividerBuilder().build();
        }
        return NULLDivider;
    }
}

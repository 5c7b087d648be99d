/*
 * Draws per-item dividers in a RecyclerView, taking each item's divider settings from a
 * DividerStrategy stored as a tag on its view. Whenever a divider is needed, getRecyclerDivider
 * asks the strategy to build a RecyclerDivider from a builder obtained from DividerBin, and every
 * path hands that object back through recycleDividerObject once done; views with no strategy, or
 * whose strategy returns null, share one lazily built fallback that is never recycled.
 * getItemOffsets reserves a bottom gap for the horizontal divider and, under a
 * StaggeredGridLayoutManager, a right gap for first-column items; onDraw paints a line centred in
 * each gap with stroke width equal to the gap.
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
import android.util.SparseBooleanArray;
import android.view.View;

import com.alsavo.baseui.recyclerview.DividerBin;
import com.alsavo.baseui.recyclerview.DividerStrategy;
import com.alsavo.baseui.recyclerview.RecyclerDivider;

/**
 * 添加分割线装饰
 */
@Deprecated
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reused for every line so drawing allocates no Rect per child.
     */
    private Rect mTempRect = new Rect();

    private Paint mPaint;

    /**
     * 保存index对应的item从左向右是否有分割线
     */
    private SparseBooleanArray mVerticalDividers = new SparseBooleanArray();
    private static final String TAG = "DividerItemDecoration";
    private Context mContext;

    /**
     * The shared fallback divider; recycleDividerObject compares against it by identity to keep it
     * out of DividerBin's pool.
     */
    private RecyclerDivider NULLDivider;

    public DividerItemDecoration(Context context) {
        mContext = context;
        initPaint();

    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Stroke style with a stroke width set per line, so drawLine fills a band as thick as the
        // reserved gap.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        // Vertical lines are only drawn for staggered grids, the only manager for which
        // getItemOffsets reserves a right gap.
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerDivider recyclerDivider = getRecyclerDivider(child);

            if (!supportHorizontalDivider(recyclerDivider)) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int bottomOffset = getBottomOffset(recyclerDivider);
            // No line for a zero gap or for the last adapter item, matching getItemOffsets, which
            // gives the last item no bottom offset.
            if (bottomOffset <= 0
                    || params.getViewLayoutPosition() >= parent.getAdapter().getItemCount() - 1) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            // The line spans the child's width including its margins, inset by the divider's own
            // left and right margins.
            final int left = child.getLeft() - params.leftMargin + getDividerLeftMargin
                    (recyclerDivider);
            final int right = child.getRight() + params.rightMargin - getDividerRightMargin
                    (recyclerDivider);
            // Centring the line in the gap makes it fill the gap exactly: bottom 100, margin 0,
            // height 10 gives y = 105, and a stroke of width 10 covers 100 to 110.
            final int top = child.getBottom() + params.bottomMargin + bottomOffset / 2;
            final int bottom = top;
            mTempRect.set(left, top, right, bottom);

            mPaint.setColor(getHorizontalDividerColor(recyclerDivider));
            mPaint.setStrokeWidth(bottomOffset);
            c.drawLine(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom, mPaint);

            recycleDividerObject(recyclerDivider);
        }

    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerDivider recyclerDivider = getRecyclerDivider(child);

            if (!supportVerticalDivider(recyclerDivider)) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager
                    .LayoutParams) child.getLayoutParams();

            // Only the first column receives a right offset in getItemOffsets, so only span index
            // 0 gets a line.
            if (params.getSpanIndex() != 0) {
                recycleDividerObject(recyclerDivider);
                continue;
            }
            int rightOffset = getRightOffset(recyclerDivider);
            if (rightOffset <= 0) {
                recycleDividerObject(recyclerDivider);
                continue;
            }

            final int top = child.getTop() - params.topMargin + getDividerTopMargin(recyclerDivider);
            final int bottom = child.getBottom() + params.bottomMargin - getDividerBottomMargin
                    (recyclerDivider);

            // x is centred in the right gap, the same way the horizontal line is centred in the
            // bottom gap.
            final int left = child.getRight() + params.rightMargin + rightOffset / 2;

            final int right = left;
            mTempRect.set(left, top, right, bottom);
            mPaint.setColor(getVerticalDividerDividerColor(recyclerDivider));
            mPaint.setStrokeWidth(rightOffset);
            c.drawLine(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom, mPaint);

            recycleDividerObject(recyclerDivider);
        }
    }

    private void logItemInfo(View view) {
        getItemTitle(view);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        logItemInfo(view);
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // This is the adapter's item count, not the visible child count; it is used to recognise
        // the last item.
        final int childCount = parent.getAdapter().getItemCount();
        RecyclerDivider recyclerDivider = getRecyclerDivider(view);
        int right = 0;
        int bottom = 0;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch and get only
        // bottom gaps; any manager that is neither linear nor staggered fails the cast in the else
        // branch.
        if (layoutManager instanceof LinearLayoutManager) {
            // Returning here leaves outRect as it was passed in, with no recycled object left
            // behind.
            if (!supportHorizontalDivider(recyclerDivider)) {
                recycleDividerObject(recyclerDivider);
                return;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int position = lp.getViewLayoutPosition();

            if (position < childCount - 1) {
                bottom = getBottomOffset(recyclerDivider);
            }
        } else {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                    view.getLayoutParams();
            final int position = lp.getViewLayoutPosition();
            if (supportVerticalDivider(recyclerDivider)) {
                // The map records which positions currently receive a right offset; an entry is
                // cleared once its position is no longer in the first column.
                if (!lp.isFullSpan() && lp.getSpanIndex() == 0) {
                    right = getRightOffset(recyclerDivider);
                    mVerticalDividers.put(position, true);
                } else {
                    mVerticalDividers.delete(position);
                }
            }
            if (supportHorizontalDivider(recyclerDivider)) {
                if (position < childCount - 1) {
                    bottom = getBottomOffset(recyclerDivider);
                }
            }

        }

        // Left and top insets are always 0; dividers only take space to the right and below an
        // item.
        outRect.set(0, 0, right, bottom);
        recycleDividerObject(recyclerDivider);

    }

    private void recycleDividerObject(RecyclerDivider recyclerDivider) {
        if (recyclerDivider != NULLDivider) {
            DividerBin.recycleDivider(recyclerDivider);
        }
    }

    private boolean supportVerticalDivider(RecyclerDivider recyclerDivider) {
        // A divider without a vertical part disables both the right gap and the vertical line for
        // that item.
        return recyclerDivider.getVerticalDivider() != null;
    }

    private boolean supportHorizontalDivider(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getHorizontalDivider() != null;
    }

    private int getDividerLeftMargin(RecyclerDivider recyclerDivider) {
        // These accessors dereference the divider's parts, so callers must first pass the matching
        // support check.
        return recyclerDivider.getHorizontalDivider().getLeftMargin();
    }

    private int getDividerRightMargin(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getHorizontalDivider().getRightMargin();
    }

    private int getDividerTopMargin(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getVerticalDivider().getTopMargin();
    }

    private int getDividerBottomMargin(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getVerticalDivider().getBottomMargin();
    }

    private int getHorizontalDividerColor(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getHorizontalDivider().getColor();
    }

    private int getVerticalDividerDividerColor(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getVerticalDivider().getColor();
    }

    private int getRightOffset(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getVerticalDivider().getWidth();
    }

    private int getBottomOffset(RecyclerDivider recyclerDivider) {
        return recyclerDivider.getHorizontalDivider().getHeight();
    }

    private String getItemTitle(View view) {

        return "";
    }

    private DividerStrategy getDividerStrategy(View view) {
        // The strategy is read from the view tag keyed by DividerStrategy.VIEW_TAG; a tag of
        // another type there throws ClassCastException.
        return (DividerStrategy) view.getTag(DividerStrategy.VIEW_TAG);
    }

    /**
     * Never returns null; callers rely on that to call the support checks directly.
     */
    @NonNull
    private RecyclerDivider getRecyclerDivider(View view) {

        DividerStrategy dividerStrategy = getDividerStrategy(view);
        if (dividerStrategy == null) {
            return NULLDivider();
        }
        RecyclerDivider recyclerDivider = dividerStrategy.provideDivider(DividerBin
                .produceDividerBuilder());
        if (recyclerDivider == null) {
            return NULLDivider();
        }
        return recyclerDivider;
    }

    private RecyclerDivider NULLDivider() {
        // Built once per decoration from an unconfigured builder and reused for every view without
        // its own divider.
        if (NULLDivider == null) {
            NULLDivider = DividerBin.produceDividerBuilder().build();
        }
        return NULLDivider;
    }

}

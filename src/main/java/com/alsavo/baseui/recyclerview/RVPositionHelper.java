/*
 * Static helpers that read visible item positions from a RecyclerView. Linear managers and their
 * subclasses answer directly. A staggered grid fills the shared two-slot DIRTY_INTO buffer per
 * span, and the helpers reduce that to one position. Another helper scans child views against a
 * pixel gap, and one looks up the typed holder at a layout position.
 */
package com.alsavo.baseui.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class RVPositionHelper {

    /**
     * Shared scratch buffer reused by every call; StaggeredGridLayoutManager rejects a buffer
     * shorter than its span count, so the staggered paths support only one or two spans.
     */
    private static final int[] DIRTY_INTO = new int[2];

    public static int findFirstVisiblePosition(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            // Any manager that is not linear is cast to staggered, so other manager types are not
            // supported here.
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            manager.findFirstVisibleItemPositions(DIRTY_INTO);
            // With one span only slot 0 is written by this call, and slot 1 may hold a value from
            // an earlier call, so it is ignored.
            if (manager.getSpanCount() == 1)
                return DIRTY_INTO[0];
            // The first visible item overall is the smaller of the two spans' first positions;
            // e.g. [4, 3] gives 3.
            if (DIRTY_INTO[0] < DIRTY_INTO[1])
                return DIRTY_INTO[0];
            return DIRTY_INTO[1];
        }
    }

    public static int findLastVisiblePosition(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            manager.findLastVisibleItemPositions(DIRTY_INTO);
            if (manager.getSpanCount() == 1)
                return DIRTY_INTO[0];
            // The last visible item overall is the larger of the two spans' last positions; e.g.
            // [9, 10] gives 10.
            if (DIRTY_INTO[0] > DIRTY_INTO[1])
                return DIRTY_INTO[0];
            return DIRTY_INTO[1];
        }
    }

    public static DDRViewHolder getHolderByPosition(@NonNull RecyclerView recyclerView, int position){
        // Null when no holder is laid out at that position.
        return (DDRViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
    }

    /**
     * Returns the adapter position of the first child, in child order, whose bottom edge plus
     * bottom margin, measured from offset, lies beyond gap. E.g. bottom 120, margin 10 and offset
     * 50 give 80, which passes a gap of 60. Returns -1 if no child qualifies.
     */
    public static int findFirstVisiblePositionOffset(@NonNull RecyclerView recyclerView,int gap, int offset){
        for (int i =0; i< recyclerView.getChildCount();i++) {
            View view = recyclerView.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int bottom = view.getBottom();
            int bottomMargin = layoutParams.bottomMargin;
            int bottomToTop = bottom + bottomMargin - offset;
            if ( bottomToTop > gap) {
                return recyclerView.getChildAdapterPosition(view);
            }
        }
        return -1;
    }

    public static int findFirstCompletelyVisibleItemPosition(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            manager.findFirstCompletelyVisibleItemPositions(DIRTY_INTO);
            if (manager.getSpanCount() == 1)
                return DIRTY_INTO[0];
            // Same smaller-of-two rule as findFirstVisiblePosition, but counting only fully
            // visible items.
            if (DIRTY_INTO[0] < DIRTY_INTO[1])
                return DIRTY_INTO[0];
            return DIRTY_INTO[1];
        }
    }
}

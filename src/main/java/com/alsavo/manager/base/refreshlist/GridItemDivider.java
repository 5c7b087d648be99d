/*
 * An item decoration that reserves size pixels to the right of and below every grid cell and
 * paints the divider into those strips.
 */
package com.alsavo.manager.base.refreshlist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable, size pixels wide, at the right and bottom edge of every grid cell.
 */
public class GridItemDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;

    public GridItemDivider(Drawable divider, int size) {
        this.divider = divider;
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the same right and bottom offset, so the last column and the last row
        // also get a gap.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The vertical strip reaches size pixels below the cell so it covers the corner: for a
            // cell with right 100 and bottom 200 and size 2, the strip is (100, top, 102, 202).
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size);
            divider.draw(c);
            // The horizontal strip spans only the cell's own width, because the vertical strip
            // already painted the corner.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
            divider.draw(c);
        }
    }
}

/*
 * An item decoration for vertical lists that reserves size pixels under each row accepted by
 * isAllowShowDivider and paints the divider there across the list's padded width. The same check
 * decides both the space and the drawing, so an override keeps the two in step.
 */
package com.alsavo.manager.base.refreshlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable, size pixels high, below every row of a vertical list.
 */
public class ListItemDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;

    public ListItemDivider(Drawable divider, int size) {
        this.divider = divider;
        this.size = size;
    }

    public ListItemDivider(Context context, @DrawableRes int drawable, @DimenRes int dimension) {
        // This resolves the drawable and the pixel size from resources; getDimensionPixelSize
        // rounds the dimension to whole pixels.
        this(ContextCompat.getDrawable(context, drawable), context.getResources().getDimensionPixelSize(dimension));
    }

    /** Whether the row at this adapter position gets a divider; subclasses decide per row. */
    protected boolean isAllowShowDivider(int pos, RecyclerView parent) {
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, and a row refused a divider gets no gap.
        // getChildAdapterPosition can return -1 for a view that is being removed, and that value
        // is passed on as pos.
        outRect.set(0, 0, 0, isAllowShowDivider(parent.getChildAdapterPosition(view), parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A refused row draws nothing, which matches its zero offset.
            if (!isAllowShowDivider(parent.getChildAdapterPosition(child), parent)) {
                continue;
            }
            // The strip runs from the parent's left padding to its width minus the right padding.
            // For example, width 1080 with paddings of 16 gives x from 16 to 1064, and y runs from
            // the row's bottom to that bottom plus size.
            divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size);
            divider.draw(c);
        }
    }
}

/*
 * Reserves room for a divider next to each row in getItemOffsets and paints a rectangle in that
 * room in onDraw. Both use hasDivider to decide for each child. In a vertical list the gap is
 * below each row; otherwise it is to the row's right. Size, colour and whether the last row also
 * gets a divider are set with the setters, which take effect on the next layout or draw.
 */
package com.alsavo.app.ebusiness.ui.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A plain divider of itemSize pixels between the rows (after the last one too when isFoot), drawn in one colour.
 */
public class DDDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Paint mPaint = new Paint();
    /**
     * Divider thickness in pixels, 1 unless setItemSize is called.
     */
    private int mItemSize = 1;
    private boolean mIsFoot = true;

    public DDDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(0xffeeeeee);
    }

    public void setDividerColor(int color) {
        mPaint.setColor(color);
    }

    public void setItemSize(int itemSize) {
        mItemSize = itemSize;
    }

    public void setIsFoot(boolean isFoot) {
        mIsFoot = isFoot;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With mIsFoot every row gets a divider. Otherwise, with 4 items, positions 0 to 2 get one
        // and position 3 does not.
        return mIsFoot || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // In a vertical list the bottom offset leaves mItemSize pixels under the row for
            // onDraw to fill.
            outRect.set(0, 0, 0, mItemSize);
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Drawn from the child's bottom edge down mItemSize pixels, across its width,
                // matching the offset set above. The horizontal case draws from the right edge in
                // the same way.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mItemSize, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mItemSize, child.getBottom(), mPaint);
            }
        }
    }
}

/*
 * Adapts RecyclerView's ItemTouchHelper so rows can be reordered vertically and dismissed by
 * swiping toward the end edge. Moves and swipes are passed to the ItemTouchHelperAdapter by
 * adapter position. Holders that implement ItemTouchHelperHolder are told when a gesture starts
 * and ends, so they can restyle themselves. While a row is swiped it fades, and a red strip with a
 * white delete icon is painted in the space it uncovers. Drag never starts on long press, and
 * setSwipeEnable can turn swiping off.
 */
package com.alsavo.manager.base.refreshlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.alsavo.manager.base.R;
import com.alsavo.manager.base.util.ScreenUtil;

/**
 * Callback to implement drag and drop in RecyclerView.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private Context context;
    private ItemTouchHelperAdapter adapter;
    /**
     * Reused on every swipe frame; its color is set again before each drawing.
     */
    private Paint paint;
    /**
     * Starts true and is read through isItemViewSwipeEnabled, which the helper consults before it
     * lets a swipe begin.
     */
    private boolean isSwipeEnable = true;

    public ItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        paint = new Paint();
    }

    public void setSwipeEnable(boolean isSwipeEnable) {
        this.isSwipeEnable = isSwipeEnable;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isSwipeEnable;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off, so a drag begins only when something calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// END is the right edge in left-to-right layouts, which matches onChildDraw painting only
		// for positive dX.
		int swipeFlag = ItemTouchHelper.END;
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap places; returning false leaves both rows where
        // they are.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Hands the row's current adapter position to the adapter, which decides what dismissal means.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // Notify the adapter of the dismissal
        adapter.onItemDismiss(holder.getAdapterPosition());
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder holder) {
        // A row counts as swiped only after it has moved 90% of its width; if it is released
        // earlier, it springs back.
        return .9f;
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder holder) {
        // A dragged row only has to cover 10% of its size over a neighbour before onMove is tried.
        return .1f;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperHolder) {
            ItemTouchHelperHolder itemViewHolder = (ItemTouchHelperHolder) viewHolder;
            itemViewHolder.onItemSelected(context);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Restores the helper's default view state first, then lets the holder undo what
        // onItemSelected changed.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof ItemTouchHelperHolder) {
            ItemTouchHelperHolder itemViewHolder = (ItemTouchHelperHolder) viewHolder;
            itemViewHolder.onItemClear(context);
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            // dX is the row's offset from its resting left edge, so it is also the width of the
            // strip that is uncovered.
            float width = dX;
            if (dX > 0) {
                // The fade is linear with distance: at dX 270 on a 540 px row, alpha is 1 -
                // 270/540 = 0.5.
                float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);

                // Red background with a delete icon behind the swiped item
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_delete_white);
                paint.setColor(ContextCompat.getColor(context,R.color.material_red));
                float l = itemView.getLeft() + ScreenUtil.dpToPx(0f);
				float t = itemView.getTop();
                // Fills from the row's left edge to left + dX, from top to bottom, which is
                // exactly the area the row has slid off.
                canvas.drawRect(l, t, width + ScreenUtil.dpToPx(0f), itemView.getBottom(), paint);

                // The icon sits 16 dp in from the row's left edge.
                float _l = itemView.getLeft() + ScreenUtil.dpToPx(16f);
                // This offset centres the icon vertically. For a row from 300 to 400 with a 48 px
                // icon, (100 - 48) / 2 = 26, so the icon is drawn at y 326.
                float _t = ((float) itemView.getBottom() - itemView.getTop() - bmp.getHeight()) / 2f;
                canvas.drawBitmap(bmp,_l,t + _t,paint);

                // Frees the decoded pixels once they are drawn; each frame decodes a fresh copy.
                bmp.recycle();
               
            }

        }
    }
}

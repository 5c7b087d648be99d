/*
 * Extends the list adapter with drag-to-reorder and swipe-to-dismiss. While drag mode is on, a
 * press starts a drag, and the ItemTouchHelperAdapter methods move or remove entries in the shared
 * list. Clicks report the holder's current adapter position, so they stay correct after items
 * move.
 */
package com.alsavo.manager.base.refreshlist;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;

public class CustomRvTouchAdapter extends CustomRvAdapter implements ItemTouchHelperAdapter {

	private boolean isDragMode = false;

	public CustomRvTouchAdapter(CustomRViewDelegate delegate) {
		super(delegate);
	}

	@Override
	public void onBindViewHolder(final CustomRViewHolder holder, final int position) {
		final BaseViewHolder oriHolder = holder.getOriHolder();

		if (itemClicker != null) {
			oriHolder.getHolder().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// NO_POSITION occurs while the holder is being removed or a layout is pending;
					// such clicks are dropped.
					int current = holder.getAdapterPosition();
					if (current != RecyclerView.NO_POSITION) {
						itemClicker.onItemClick(view, current);
					}
				}
			});
		}

		if (dragListener != null) {
			oriHolder.getHolder().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (isDragMode && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
						dragListener.onStartDrag(holder);
					}
					// Returning false leaves the event unconsumed, so normal click handling still
					// runs.
					return false;
				}
			});
		}

		oriHolder.setData(position, getItem(position));
	}
	
	/** 设置是否是拖动模式 */
	public void setOnDragMode(boolean isDragMode){
		this.isDragMode = isDragMode;
	}

    private OnStartDragListener dragListener;
    public void setOnStartDragListener(OnStartDragListener dragListener) {
		this.dragListener = dragListener;
	}
    
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Example: moving 0 to 1 on [A, B, C] swaps it to [B, A, C].
		Collections.swap(items, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	@Override
	public void onItemDismiss(int position) {
		notifyItemRemoved(position);
		items.remove(position);
		// Rebinding every remaining row refreshes the positions passed to setData.
		notifyItemRangeChanged(0, getItemCount());
	}
	

}

/*
 * Callbacks for moving an item between positions or dismissing one.
 */
package com.alsavo.manager.base.refreshlist;

public interface ItemTouchHelperAdapter {
	public boolean onItemMove(int fromPosition, int toPosition);
	public void onItemDismiss(int position);
}

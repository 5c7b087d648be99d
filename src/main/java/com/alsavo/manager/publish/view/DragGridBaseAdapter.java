/*
 * Callbacks a drag-sortable grid uses to move, hide and remove items by position.
 */
package com.alsavo.manager.publish.view;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);

	public void setHideItem(int hidePosition);

	public void removeItem(int position);
}

/*
 * Operations a grid adapter offers for drag reordering, hiding and removing items by position.
 */
package com.zenbefen.android.publish.view;

public interface DragGridBaseAdapter {
    public void reorderItems(int oldPosition, int newPosition);

    public void setHideItem(int hidePosition);

    public void removeItem(int removePosition);
}

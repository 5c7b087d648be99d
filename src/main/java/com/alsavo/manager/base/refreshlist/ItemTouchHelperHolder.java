package com.alsavo.manager.base.refreshlist;

import android.content.Context;

/**
 * Interface for ViewHolders, to indicate when an interaction with an item is
 * starting/finished.
 */
public interface ItemTouchHelperHolder {
    /**
     * Called when the {@link ItemTouchHelper} first registers an item as being
     * moved or swiped. Implementations should update the item view to indicate it's
     * active state.
     */
    void onItemSelected(Context context);


    /**
     * Called when the {@link ItemTouchHelper} has completed the move or swipe, and the active item
     * state should be cleared.
     */
    void onItemClear(Context context);
}

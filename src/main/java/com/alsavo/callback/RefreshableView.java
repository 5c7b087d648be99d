package com.alsavo.callback;

/**
 * A view that reads its data (bindings, visibility) again when asked.
 */
public interface RefreshableView {

	void refreshData();
}

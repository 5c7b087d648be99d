package com.alsavo.baseui.parse.base;

/**
 * Told by DDPageCmpsParser when a component of the page loaded its own data: the page shows the
 * new rows, or ends the component's loading with no data or an error message.
 */
public interface PageCmpDataChangeListener {
	void notifyDataChanged();

	void notifyNoData(String msg);

	void notifyError(String msg);
}

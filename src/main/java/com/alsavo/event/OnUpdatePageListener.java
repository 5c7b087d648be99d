package com.alsavo.event;

/**
 * A page asked to reload its content (e.g. after a condition changed).
 */
public interface OnUpdatePageListener {

	void onUpdatePage();
}

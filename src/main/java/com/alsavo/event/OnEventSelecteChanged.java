package com.alsavo.event;

/**
 * A view told when its item becomes selected or unselected.
 */
public interface OnEventSelecteChanged {

	void onSelected(boolean selected);
}

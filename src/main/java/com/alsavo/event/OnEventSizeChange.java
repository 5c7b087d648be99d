package com.alsavo.event;

/**
 * A view that follows the size (or the insets) its page gives it.
 */
public interface OnEventSizeChange {

	void onSizeChanged(int w, int h, int oldw, int oldh);
}

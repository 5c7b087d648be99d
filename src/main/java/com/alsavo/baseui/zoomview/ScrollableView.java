package com.alsavo.baseui.zoomview;

/**
 * A scrolling list that a Zoomable header drives: its scroll offset, and a scroll animation that
 * reports each step back to the Zoomable.
 */
public interface ScrollableView {
	int getScrollY();

	void requestScroll(int startX, int startY, int dx, int dy, int duration);
}

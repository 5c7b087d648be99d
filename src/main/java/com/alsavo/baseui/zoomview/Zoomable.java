package com.alsavo.baseui.zoomview;

/**
 * A list header that grows while the list is pulled down at its top and springs back on release
 * (see RecyclerViewLayout.setZoomTarget).
 */
public interface Zoomable {
	void onTouchEventCancel();

	void onTouchEventMove(float curY, float offsetY);

	/**
	 * One step of the spring-back animation started through ScrollableView.requestScroll.
	 */
	void onGetCurrY(int curY);

	void setScrollableView(ScrollableView scrollableView);
}

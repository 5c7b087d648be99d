/*
 * Callback receiving a wheel and the index of the item clicked on it.
 */
package com.alsavo.baseui.area.widget;

public interface OnWheelClickedListener {

	public void onItemClicked(WheelView wheel, int itemIndex);
}

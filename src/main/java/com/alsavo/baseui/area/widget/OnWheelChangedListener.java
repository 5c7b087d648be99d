/*
 * Callback receiving a wheel together with its old and new values when it changes.
 */
package com.alsavo.baseui.area.widget;

public interface OnWheelChangedListener {
	
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}

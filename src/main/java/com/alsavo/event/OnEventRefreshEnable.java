package com.alsavo.event;

/**
 * A page whose pull-to-refresh a child can switch on or off.
 */
public interface OnEventRefreshEnable {

	void onRefreshEnable(boolean enable);
}

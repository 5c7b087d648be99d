/*
 * Callback interface with one no-argument method that signals showing.
 */
package com.alsavo.baseui.zoomview;

/**
 * 展示Listener
 * 
 */
public interface OnImageViewShowListener {
	public void show();
}

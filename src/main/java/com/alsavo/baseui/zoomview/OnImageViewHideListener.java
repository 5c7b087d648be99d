/*
 * Callback interface with one no-argument method that signals hiding.
 */
package com.alsavo.baseui.zoomview;

/**
 * 影藏 Listener
 * 
 */
public interface OnImageViewHideListener {
	public void hide();
}

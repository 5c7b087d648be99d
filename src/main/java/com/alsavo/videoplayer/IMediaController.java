package com.alsavo.videoplayer;

import android.view.View;
import android.widget.MediaController;

/**
 * Interface for media controllers that control media playback
 * 
 */
public interface IMediaController {

	/**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     * @param view The view to which to anchor the controller when it is visible.
     */
	void setAnchorView(View view);
	
	/**
	 * Turns the controller's controls on or off.
	 */
	public void setEnabled(boolean enabled);
	
	/**
     * Set the MediaPlayer to control.
     * @param player The MediaPlayer to control.
     */
	void setMediaPlayer(MediaController.MediaPlayerControl player);
	
	/**
     * Show the controller on screen.
     */
	void show();
	
	/**
     * Show the controller on screen.
     * @param timeout The timeout in milliseconds.
     */
	void show(int timeout);
	
	/**
	 * Takes a view, unlike show() and show(int).
	 */
	void showOnce(View view);
	
	void hide();
	
	/**
	 * Reports whether the controller is on screen.
	 */
	boolean isShowing();
}

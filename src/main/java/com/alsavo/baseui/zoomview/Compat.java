/*
 * Runs a runnable on a view after a delay of about one 60 fps frame, which is 16 ms.
 */
package com.alsavo.baseui.zoomview;

import android.view.View;

public class Compat {

	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
	}
}

package com.alsavo.commons.config;

import java.io.Serializable;

/**
 * Video player settings of the app config: one set for the window mode and one for full screen.
 */
public class DDVideoConfig implements Serializable {

	public DDVideoScreenConfig window;
	public DDVideoScreenConfig fullscreen;

	public DDVideoScreenConfig getWindowConfig() {
		return window != null ? window : new DDVideoScreenConfig();
	}

	public DDVideoScreenConfig getFullScreenConfig() {
		return fullscreen != null ? fullscreen : new DDVideoScreenConfig();
	}
}

package com.alsavo.commons.bean;

import android.graphics.Rect;

/**
 * Where a view is on the screen, handed to the screen that opens from it (for its transition).
 */
public class DDViewLocationInfo {

	public final Rect r;

	public DDViewLocationInfo(Rect r) {
		this.r = r;
	}
}

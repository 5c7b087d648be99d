package com.alsavo.base.image;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Marks on target views: an ImageView marked "background" gets loaded images as its background
 * instead of its image; a view marked "repeat" gets its background bitmap tiled.
 */
public class GlideTargetHelper {

	private static final Map<View, Boolean> BG_ON_IMAGEVIEW = new WeakHashMap<View, Boolean>();
	private static final Map<View, Boolean> REPEAT = new WeakHashMap<View, Boolean>();

	public static synchronized void setBgOnImageView(View view) {
		BG_ON_IMAGEVIEW.put(view, Boolean.TRUE);
	}

	public static synchronized boolean isBgOnImageView(View view) {
		return BG_ON_IMAGEVIEW.containsKey(view);
	}

	public static synchronized void setRepeat(View view, boolean repeat) {
		if (repeat) {
			REPEAT.put(view, Boolean.TRUE);
		} else {
			REPEAT.remove(view);
		}
	}

	public static synchronized boolean isRepeat(View view) {
		return REPEAT.containsKey(view);
	}
}

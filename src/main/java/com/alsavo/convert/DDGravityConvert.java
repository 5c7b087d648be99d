/*
 * Parses a gravity string by substring search into combined horizontal and vertical Gravity flags;
 * null or empty gives TOP|LEFT.
 */
package com.alsavo.convert;

import android.text.TextUtils;
import android.view.Gravity;

public class DDGravityConvert {

	public static int getGravity(String gravity) {
		if (TextUtils.isEmpty(gravity)) {
			return Gravity.TOP | Gravity.LEFT;
		}

		// "left" is tested first, so "left|right" gives LEFT; a string with no horizontal word is
		// centred horizontally.
		int horizontal = Gravity.LEFT;
		if (gravity.contains("left")) {
			horizontal = Gravity.LEFT;
		} else if (gravity.contains("center_horizontal")) {
			horizontal = Gravity.CENTER_HORIZONTAL;
		} else if (gravity.contains("right")) {
			horizontal = Gravity.RIGHT;
		} else horizontal = Gravity.CENTER_HORIZONTAL;

		// With no vertical word the result is centred vertically. Example: "right" gives
		// RIGHT|CENTER_VERTICAL and "top|right" gives TOP|RIGHT.
		int vertical = Gravity.BOTTOM;
		if (gravity.contains("top")) {
			vertical = Gravity.TOP;
		} else if (gravity.contains("center_vertical")) {
			vertical = Gravity.CENTER_VERTICAL;
		} else if (gravity.contains("bottom")) {
			vertical = Gravity.BOTTOM;
		} else vertical = Gravity.CENTER_VERTICAL;

		if (gravity.equals("center")) {
			horizontal = Gravity.CENTER_HORIZONTAL;
			vertical = Gravity.CENTER_VERTICAL;
		}
		// These exact strings return a single-axis flag, leaving the other axis unset instead of
		// centred.
		if(TextUtils.equals("center_horizontal",gravity))
			return Gravity.CENTER_HORIZONTAL;
		if(TextUtils.equals("center_vertical",gravity))
			return Gravity.CENTER_VERTICAL;
		return horizontal | vertical;
	}
}

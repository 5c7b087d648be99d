package com.alsavo.base.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Drawable helpers.
 */
public class DDDrawableUtil {

	/** A rounded rectangle with the given corner radius, stroke colour, fill colour and stroke width (px). */
	public static GradientDrawable getGradientDrawable(float radius, int strokeColor, int fillColor, int strokeWidth) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		drawable.setColor(fillColor);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}
}

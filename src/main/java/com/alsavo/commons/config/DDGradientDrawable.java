/*
 * Draws GradientDrawable's fill and corners, then paints each border side as its own filled
 * rectangle along the bounds, using the width and colour set for that side. In both arrays, index
 * 0 to 3 means left, top, right, bottom.
 */
package com.alsavo.commons.config;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * A filled, optionally rounded rectangle whose border can have a different width and color on
 * each side (GradientDrawable only has one stroke).
 */
public class DDGradientDrawable extends GradientDrawable {

	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] strokeWidths = new float[4];
	private final int[] strokeColors = new int[4];

	public DDGradientDrawable() {
		super();
		// FILL because each side is drawn as a solid rectangle, not as a stroked outline.
		strokePaint.setStyle(Paint.Style.FILL);
	}

	public void setRadius(float radius) {
		setCornerRadius(radius);
	}

	/**
	 * Left, top, right and bottom widths in pixels.
	 */
	public void setStrokeWidth(float left, float top, float right, float bottom) {
		strokeWidths[0] = left;
		strokeWidths[1] = top;
		strokeWidths[2] = right;
		strokeWidths[3] = bottom;
		invalidateSelf();
	}

	public void setStrokeColor(int left, int top, int right, int bottom) {
		strokeColors[0] = left;
		strokeColors[1] = top;
		strokeColors[2] = right;
		strokeColors[3] = bottom;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect b = getBounds();
		// Sides are drawn in the order left, top, right, bottom, so at each corner the later side
		// covers the earlier one. The straight rectangles do not follow the corner radius; with
		// bounds 0,0,100,50, a left width of 4 paints x 0..4 over the full height.
		drawSide(canvas, 0, b.left, b.top, b.left + strokeWidths[0], b.bottom);
		drawSide(canvas, 1, b.left, b.top, b.right, b.top + strokeWidths[1]);
		drawSide(canvas, 2, b.right - strokeWidths[2], b.top, b.right, b.bottom);
		drawSide(canvas, 3, b.left, b.bottom - strokeWidths[3], b.right, b.bottom);
	}

	private void drawSide(Canvas canvas, int side, float l, float t, float r, float btm) {
		// A width of 0, the starting value, skips that side.
		if (strokeWidths[side] > 0) {
			strokePaint.setColor(strokeColors[side]);
			canvas.drawRect(l, t, r, btm, strokePaint);
		}
	}
}

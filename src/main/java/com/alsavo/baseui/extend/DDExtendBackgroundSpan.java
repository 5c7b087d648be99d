/*
 * Replaces a run of text with a box: a Drawable background that is stretched behind the text plus
 * the field's paddings. getSize reports the width and enlarges the line's font metrics by the
 * vertical paddings. draw uses the same styled paint to lay the background and centre the text in
 * the line. Both methods copy the paint and style the copy, so the surrounding text keeps its size
 * and colour.
 */
package com.alsavo.baseui.extend;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.alsavo.commons.config.DDExtendFeild;

/**
 * Draws a piece of text on a background (a countdown digit box, a discount badge): the
 * background covers the text plus the field's paddings, and the text takes the field's value
 * size (sp) and colour when given.
 */
public class DDExtendBackgroundSpan extends ReplacementSpan {
	private final Drawable mBackground;
	private final DDExtendFeild mField;

	public DDExtendBackgroundSpan(Drawable background, DDExtendFeild field) {
		mBackground = background;
		mField = field;
	}

	/**
	 * valueSize is read as sp and converted with the system display metrics. A value that does not
	 * parse is ignored, and the inherited size stays.
	 */
	private void applyTextStyle(Paint paint) {
		if (mField == null) {
			return;
		}
		if (!TextUtils.isEmpty(mField.valueSize)) {
			try {
				float size = Float.parseFloat(mField.valueSize);
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
						Resources.getSystem().getDisplayMetrics()));
			} catch (NumberFormatException ignored) {
			}
		}
		if (mField.valueColor != null) {
			paint.setColor(mField.valueColor.getColor());
		}
	}

	private int paddingLeft() {
		return mField == null ? 0 : mField.paddingLeft;
	}

	private int paddingRight() {
		return mField == null ? 0 : mField.paddingRight;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// The copy keeps this span's size and colour off the TextView's shared paint.
		Paint p = new Paint(paint);
		applyTextStyle(p);
		if (fm != null) {
			Paint.FontMetricsInt own = p.getFontMetricsInt();
			int top = mField == null ? 0 : mField.paddingTop;
			int bottom = mField == null ? 0 : mField.paddingBottom;
			// Ascent and top are negative, so subtracting paddingTop raises the line. For example,
			// ascent -30 with paddingTop 4 becomes -34.
			fm.ascent = own.ascent - top;
			fm.top = own.top - top;
			fm.descent = own.descent + bottom;
			fm.bottom = own.bottom + bottom;
		}
		// For example, 40 px of text with paddings 6 and 6 gives 52. draw computes the same width,
		// so the two must stay in step.
		return Math.round(p.measureText(text, start, end)) + paddingLeft() + paddingRight();
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Paint p = new Paint(paint);
		applyTextStyle(p);
		int width = Math.round(p.measureText(text, start, end)) + paddingLeft() + paddingRight();
		if (mBackground != null) {
			mBackground.setBounds((int) x, top, (int) x + width, bottom);
			mBackground.draw(canvas);
		}
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		// Centres the glyphs in the line. With top 0, bottom 50, ascent -30 and descent 8, the
		// baseline is (0+50-8+30)/2 = 36.
		float baseline = (top + bottom - fm.descent - fm.ascent) / 2f;
		canvas.drawText(text, start, end, x + paddingLeft(), baseline, p);
	}
}

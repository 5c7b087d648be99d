/*
 * Draws a corner badge: a filled triangle over the upper-right half of the view, with a fixed
 * label rotated 45 degrees across it. The paints and text bounds are set up once in the
 * constructor. onDraw rebuilds the triangle path from the current size on every draw.
 */
package com.alsavo.manager.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class SubscriptView extends View {

	private Path path = new Path();
	private Paint mPaint = new Paint();
	private Paint mTextPaint;
	Rect bounds = new Rect();
	String stringText = "当前";
	Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

	public SubscriptView(Context context) {
		this(context, null);
	}

	public SubscriptView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#14a7ff"));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setStrokeWidth(13f);
		mTextPaint.setTextSize(18f);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		// Bounds are measured once, since the label never changes.
		mTextPaint.getTextBounds(stringText, 0, stringText.length(), bounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();
		path.moveTo(0, 0);
		// Points (0,0), (w,0) and (w,h) cover the half above the diagonal from top-left to
		// bottom-right.
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth(), getHeight());
		path.close();
		canvas.drawPath(path, mPaint);
		mTextPaint.getFontMetricsInt(fontMetrics);
		// Baseline that centers the text box vertically, as in the submit button's drawText.
		int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		// The start is moved right of center by a fifth of the width and raised by two fifths of
		// the height, moving the label into the triangle; getHeight() / 5 is integer division
		// before the doubling.
		float x = getMeasuredWidth() / 2 - bounds.width() / 2 + getWidth() / 5;
		float y = baseline - getHeight() / 5 * 2;
		// Rotates about the label's start point; on a square view the text then runs parallel to
		// the diagonal edge.
		canvas.rotate(45, x, y);
		canvas.drawText(stringText, x, y, mTextPaint);
	}
}

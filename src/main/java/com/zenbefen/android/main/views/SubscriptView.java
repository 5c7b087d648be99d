/*
 * Draws a corner badge: a blue right triangle filling the top-right half of the view, with a fixed
 * two-character label rotated 45° along the diagonal. The label's bounds are measured once in the
 * constructor and used on each draw to place it inside the triangle.
 */
package com.zenbefen.android.main.views;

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

    public SubscriptView(Context context) {
        this(context, null);
    }

    public SubscriptView(Context context, @Nullable AttributeSet attrs) {
        // Field initialisers run right after super, so stringText and bounds exist by the time
        // getTextBounds is called below.
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#14a7ff"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStrokeWidth(13);
        // Text size is in raw pixels, not scaled by density.
        mTextPaint.setTextSize(18);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mTextPaint.getTextBounds(stringText, 0, stringText.length(), bounds);
    }

    private Path path = new Path();
    Rect bounds = new Rect();
    String stringText = "当前";

    private Paint mPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // The corners are top-left, top-right and bottom-right, so the filled half lies above the
        // diagonal from top-left to bottom-right.
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.close();
        canvas.drawPath(path, mPaint);

        mTextPaint.getFontMetricsInt(fontMetrics);
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Centred on the text width, then shifted right by a fifth of the width and up by two
        // fifths of the height, e.g. 20 px right and 40 px up for a 100×100 view.
        float x = getMeasuredWidth() / 2 - bounds.width() / 2 + getWidth() / 5;
        float y = baseline - getHeight() / 5 * 2;
        // Rotates about the text origin so the label runs parallel to the diagonal.
        canvas.rotate(45, x, y);
        canvas.drawText(stringText, x, y, mTextPaint);
    }

    Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private Paint mTextPaint;
}

/*
 * Draws a small filled triangle that points up, or down when a subclass overrides pointsUp. The
 * three setters change the fill colour, a two-colour radial gradient or the stroke, and each calls
 * invalidate so onDraw repaints with the new paints.
 */
package com.alsavo.component.filter.pop.layer.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The triangle that points from the pop menu up to its anchor: filled with the menu's colour (or
 * its shadow gradient), with the menu's stroke on its two slanted sides.
 */
public class DDArrowTopView extends View {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Start and end colours of the radial fill. While set, onDraw builds the gradient shader,
     * which replaces the fill colour until setArrowBackgroundColor clears both.
     */
    private int[] mShadowColors;

    public DDArrowTopView(Context context) {
        this(context, null);
    }

    public DDArrowTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setColor(0xffffffff);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // A width of 0 means no stroke, because onDraw draws the sides only when the width is
        // above zero.
        mStrokePaint.setStrokeWidth(0);
    }

    /**
     * Sets the triangle's direction in onDraw: true puts the tip at the top centre and the base
     * along the bottom edge.
     */
    protected boolean pointsUp() {
        return true;
    }

    public void setArrowBackgroundColor(int color) {
        mShadowColors = null;
        mFillPaint.setShader(null);
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setArrowBackgroundShadow(int startColor, int endColor) {
        mShadowColors = new int[]{startColor, endColor};
        invalidate();
    }

    public void setStrokePaint(int strokeWidth, int strokeColor) {
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setColor(strokeColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        if (pointsUp()) {
            mPath.moveTo(0, h);
            mPath.lineTo(w / 2f, 0);
            mPath.lineTo(w, h);
        } else {
            mPath.moveTo(0, 0);
            mPath.lineTo(w / 2f, h);
            mPath.lineTo(w, 0);
        }
        // The gradient is centred in the view with a radius of half the larger side; a 20 by 10 px
        // view gives centre (10, 5) and radius 10. It is skipped while either side is 0, since
        // RadialGradient refuses a zero radius.
        if (mShadowColors != null && w > 0 && h > 0) {
            mFillPaint.setShader(new RadialGradient(w / 2f, h / 2f, Math.max(w, h) / 2f, mShadowColors, null, Shader.TileMode.CLAMP));
        }
        mPath.close();
        canvas.drawPath(mPath, mFillPaint);
        if (mStrokePaint.getStrokeWidth() > 0) {
            // Only the two slanted sides are stroked; the base is left open.
            Path sides = new Path();
            sides.moveTo(0, pointsUp() ? h : 0);
            sides.lineTo(w / 2f, pointsUp() ? 0 : h);
            sides.lineTo(w, pointsUp() ? h : 0);
            canvas.drawPath(sides, mStrokePaint);
        }
    }
}

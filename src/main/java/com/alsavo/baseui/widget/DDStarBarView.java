/*
 * Draws five stars side by side, each filled from the left by the part of the score it covers.
 * When the view is clickable, the x position of a touch becomes a new score. setStar snaps any
 * score to the current step (half or whole) and clamps it to 0..5. Touches go through the same
 * setStar but round up and never go below one step, and the listener hears only changes.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a score (halves or whole stars); when clickable, a tap or drag sets
 * the score.
 */
public class DDStarBarView extends View {
    public enum StepSize {
        Half, Full
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int COUNT = 5;
    private final Paint mOn = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOff = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mStar;
    private StepSize mStepSize = StepSize.Half;
    private OnRatingChangeListener mListener;

    public DDStarBarView(Context context) {
        this(context, null);
    }

    public DDStarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOn.setColor(Color.parseColor("#ffb400"));
        mOff.setColor(Color.parseColor("#dddddd"));
    }

    public void setStar(float star) {
        float step = mStepSize == StepSize.Full ? 1f : 0.5f;
        // Rounds to the nearest step, then clamps: 3.3 with half steps gives round(6.6) = 7, times
        // 0.5 = 3.5, while 7 gives 5.
        mStar = Math.max(0, Math.min(COUNT, Math.round(star / step) * step));
        invalidate();
    }

    public float getStar() {
        return mStar;
    }

    public void setStepSize(StepSize stepSize) {
        mStepSize = stepSize;
        // Re-snaps the stored score to the new step, so 3.5 becomes 4 when switching to whole
        // steps.
        setStar(mStar);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20 dp per star, so 100 dp wide and 20 dp high, within what the parent allows.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        // The radius is half the smaller of cell width and view height, so a star fits both ways.
        float r = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2f, cy = getHeight() / 2f;
            Path star = star(cx, cy, r);
            canvas.drawPath(star, mOff);
            // The lit share of star i, from 0 to 1: for a score of 2.5, star 2 gets 0.5 and star 3
            // gets 0.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                canvas.save();
                // Clips to the left fraction of the star's bounding box, so the coloured paint
                // covers only that share over the grey star.
                canvas.clipRect(cx - r, 0, cx - r + 2 * r * fill, getHeight());
                canvas.drawPath(star, mOn);
                canvas.restore();
            }
        }
    }

    /**
     * Builds a ten-point outline that alternates between radius r and 0.45 r, 36 degrees apart,
     * starting straight up. y is subtracted because the canvas y axis points down.
     */
    private static Path star(float cx, float cy, float r) {
        Path p = new Path();
        for (int i = 0; i < 10; i++) {
            double a = Math.PI / 2 + i * Math.PI / 5;
            float rr = i % 2 == 0 ? r : r * 0.45f;
            float x = (float) (cx + rr * Math.cos(a)), y = (float) (cy - rr * Math.sin(a));
            if (i == 0) p.moveTo(x, y);
            else p.lineTo(x, y);
        }
        p.close();
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not clickable leaves the touch to other views.
        if (!isClickable()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float value = event.getX() / getWidth() * COUNT;
            float step = mStepSize == StepSize.Full ? 1f : 0.5f;
            // Rounds the touch position up to the next step, at least one step. At 43% of the
            // width the value is 2.15, which becomes 2.5 with half steps or 3 with whole steps.
            float star = Math.max(step, (float) Math.ceil(value / step) * step);
            // Only a new value calls setStar and the listener, so a drag within one step fires
            // once; the listener gets the score after setStar's clamping.
            if (star != mStar) {
                setStar(star);
                if (mListener != null) mListener.onRatingChange(mStar);
            }
        }
        return true;
    }
}

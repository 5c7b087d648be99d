/*
 * Extends SeekBar to draw two mm:ss time labels over the normal bar: the played time at the left
 * padding and the total time right-aligned at the right padding, both on the view's bottom line.
 * The setters turn milliseconds into text once and invalidate. onDraw therefore only draws the
 * stored strings.
 */
package com.alsavo.audioplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * SeekBar that writes the played time at its left end and the total time at its right end (mm:ss).
 */
public class AudioPlayerSeekBar extends SeekBar {

    private final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mStartTime = format(0);
    private String mEndTime = format(0);

    public AudioPlayerSeekBar(Context context) {
        this(context, null);
    }

    public AudioPlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimePaint.setColor(0xff999999);
        // 10sp is converted to pixels, so the labels follow the user's font scale.
        mTimePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setThumbDrawable(int resId) {
        setThumb(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setProgressDrawable(int resId) {
        setProgressDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setStartTime(long millis) {
        mStartTime = format(millis);
        invalidate();
    }

    public void setEndTime(long millis) {
        mEndTime = format(millis);
        invalidate();
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    static String format(long millis) {
        // Negative input counts as zero, and minutes are not capped at 59. For example, 125000 ms
        // gives "02:05" and 3600000 ms gives "60:00".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is placed so the text's descent ends at the view's bottom edge.
        float y = getHeight() - mTimePaint.descent();
        canvas.drawText(mStartTime, getPaddingLeft(), y, mTimePaint);
        // Subtracting the measured width makes the total time end exactly at the right padding.
        canvas.drawText(mEndTime, getWidth() - getPaddingRight() - mTimePaint.measureText(mEndTime), y, mTimePaint);
    }
}

/*
 * Keeps one-line text inside its width by shrinking the text size in 1px steps, starting from the
 * size it had when built and stopping at 8sp. It fits again on each size change and text change,
 * measuring on a private Paint copy so the view's own size is set only once per fit.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that lowers its text size until the text fits its width (down to 8sp).
 */
public class AutoScaleTextView extends TextView {
    /**
     * Every fit starts from this size, so a shorter text can grow back after a long one shrank it.
     */
    private float mMaxTextSize;
    private final Paint mPaint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    private void fit(int width) {
        int room = width - getPaddingLeft() - getPaddingRight();
        // A width of 0 before layout, or mMaxTextSize still 0 while the superclass constructor
        // runs, skips fitting.
        if (room <= 0 || mMaxTextSize <= 0) return;
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        float size = mMaxTextSize;
        mPaint.set(getPaint());
        mPaint.setTextSize(size);
        String text = String.valueOf(getText());
        // Example: 20px text 130px wide in 100px of room steps down until it fits, about 15px,
        // unless 8sp comes first.
        while (size > min && mPaint.measureText(text) > room) {
            size -= 1;
            mPaint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}

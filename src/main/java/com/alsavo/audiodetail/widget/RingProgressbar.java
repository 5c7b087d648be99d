/*
 * Draws a circular background ring with a progress arc on top, sized from the view's width. The
 * constructor reads colour, ring width and max from XML attributes, with defaults, and builds two
 * stroke paints. onDraw draws the full ring, then an arc from the top, clockwise, proportional to
 * progress over max. The max and progress accessors are synchronized, and the progress setter
 * redraws through postInvalidate, so it can be called off the UI thread. The colour and width
 * setters change the paints without asking for a redraw.
 */
package com.alsavo.audiodetail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alsavo.audiodetail.R;
import com.alsavo.baseui.utils.DDScreenUtils;

public class RingProgressbar extends View {
    private int mRingColor;
    private int mProgressColor;
    private float mRingWidth;
    private int mMax;
    private int mCurrentProgress;
    private Paint mRingBgPaint;
    private Paint mProgressPaint;

    public RingProgressbar(Context context) {
        this(context, null);
    }

    public RingProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defaultProgressColor and progressWidth are declared at the bottom, but instance
        // initialisers run right after super, so they are already set here. Missing attributes
        // fall back to dark grey, defaultProgressColor, 17dp and 100.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        mRingColor = array.getColor(R.styleable.RingProgressBar_ringColor, Color.DKGRAY);
        mProgressColor = array.getColor(R.styleable.RingProgressBar_progressColor, defaultProgressColor);
        mRingWidth = array.getDimension(R.styleable.RingProgressBar_ringWidth, DDScreenUtils.dpToPx(17));
        mMax = array.getInteger(R.styleable.RingProgressBar_max, 100);
        array.recycle();

        mRingBgPaint = new Paint();
        mRingBgPaint.setColor(mRingColor);
        mRingBgPaint.setStyle(Paint.Style.STROKE);
        mRingBgPaint.setStrokeWidth(mRingWidth);
        mRingBgPaint.setAntiAlias(true); // 抗锯齿

        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true); // 抗锯齿
        // The progress stroke width comes from progressWidth (2dp) rather than from an attribute.
        mProgressPaint.setStrokeWidth(progressWidth);
        mProgressPaint.setColor(mProgressColor);
        // The shadow has a blur radius of 10 and no offset, and always uses defaultProgressColor.
        // The view is drawn in a software layer so the shadow layer is rendered.
        mProgressPaint.setShadowLayer(10f, 0f, 0f, defaultProgressColor);
        setLayerType(LAYER_TYPE_SOFTWARE, mProgressPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre and radius come from the width only, so a square view is expected. Half the ring
        // width is subtracted so the stroke stays inside the bounds, e.g. width 200 and ring width
        // 40 give centre 100 and radius 80.
        int center = getWidth() / 2;
        int radius = (int) (center - mRingWidth / 2);
        canvas.drawCircle(center, center, radius, mRingBgPaint);
        if (mMax == 0) //max==0的时候return掉
            return;
        oval.set(center - radius, center - radius, center + radius, center + radius);
        // The sweep uses integer maths: progress 25 of max 100 gives 25 * 360 / 100 = 90, a
        // quarter arc starting at -90 (the top). The arc lies on the ring's centre line.
        canvas.drawArc(oval, -90, mCurrentProgress * 360 / mMax, false, mProgressPaint);
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, after which onDraw shows only the background ring. The current
        // progress is not re-checked against the new max.
        mMax = max < 0 ? 0 : max;
    }

    /**
     * 得到当前进度
     */
    public synchronized int getCurrentProgress() {
        return mCurrentProgress;
    }

    public synchronized void setCurrentProgress(int mCurrentProgress) {
        // Accepted only when the value differs and lies within 0 to mMax. A value outside that
        // range, e.g. 120 with max 100, is ignored and the previous value kept.
        if (this.mCurrentProgress != mCurrentProgress && mCurrentProgress >= 0 && mCurrentProgress <= mMax) {
            this.mCurrentProgress = mCurrentProgress;
            postInvalidate();
        }
    }


    public void setRingColor(int mRingColor) {
        this.mRingColor = mRingColor;
        mRingBgPaint.setColor(mRingColor);
    }

    public void setProgressColor(int mProgressColor) {
        this.mProgressColor = mProgressColor;
        mProgressPaint.setColor(mProgressColor);
    }

    public void setRingWidth(float mRingWidth) {
        this.mRingWidth = mRingWidth;
        mRingBgPaint.setStrokeWidth(mRingWidth);
    }

    public void setProgressWidth(int mProgressWidth) {
        this.progressWidth = mProgressWidth;
        mProgressPaint.setStrokeWidth(mProgressWidth);
    }

    public void showProgressShadow(boolean show) {
        // Only removes the shadow; passing true does not bring it back.
        if (!show) {
            mProgressPaint.clearShadowLayer();
        }
    }

    int defaultProgressColor = Color.parseColor("#50BBFF");

    RectF oval = new RectF();
    int progressWidth = DDScreenUtils.dpToPx(2);
}

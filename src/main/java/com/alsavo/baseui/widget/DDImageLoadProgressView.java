/*
 * Draws a circular loading indicator with a grey full ring, a white arc whose sweep follows the
 * progress, and the percentage as text in the middle. initView builds the three paints once per
 * instance, and onDraw uses them with the current size and padding. setProgress clamps the value
 * to the range 0 to maxProgress and triggers a redraw.
 */
package com.alsavo.baseui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alsavo.baseui.utils.DDScreenUtils;

@SuppressLint("DrawAllocation")
public class DDImageLoadProgressView extends View {

    /**
     * paint draws the white progress arc, paint2 the grey track and paint3 the text; both strokes
     * are 3 density-scaled pixels wide.
     */
    private Paint      paint;
    private Paint      paint2;
    private Paint      paint3;
    private int        curParogress = 0;
    private int        maxProgress  = 100;
    private float      density;


    public  DDImageLoadProgressView(Context context) {
        super(context);
        initView();
    }

    public DDImageLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DDImageLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        density = this.getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((3) * density);

        paint2 = new Paint();
        paint2.setColor(0xFF353535);
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth((3) * density);

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(Color.WHITE);
        // Text size scales by DDScreenUtils.DENSITY, while the stroke widths use the view's own
        // display density.
        paint3.setTextSize(10 * DDScreenUtils.DENSITY);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Inset by half the stroke width so the whole stroke stays inside the padded area.
        RectF oval1 = new RectF(getPaddingLeft() + paint.getStrokeWidth() / 2.0f, getPaddingTop() + paint.getStrokeWidth() / 2.0f,
                getWidth() - getPaddingRight() - paint.getStrokeWidth() / 2.0f, getHeight() - getPaddingBottom() - paint.getStrokeWidth() / 2.0f);

        canvas.drawArc(oval1, -90, 360, false, paint2);

        // Sweep is proportional to progress, e.g. 25 of 100 gives 90 degrees clockwise from the
        // top (-90).
        float currRotateAngle = 360 * ((float) curParogress / (float) maxProgress);
        RectF oval2 = new RectF(getPaddingLeft() + paint.getStrokeWidth() / 2.0f, getPaddingTop() + paint.getStrokeWidth() / 2.0f,
                getWidth() - getPaddingRight() - paint.getStrokeWidth() / 2.0f, getHeight() - getPaddingBottom() - paint.getStrokeWidth() / 2.0f);

        canvas.drawArc(oval2, -90, currRotateAngle, false, paint);

        // Shifts left by 5 density-scaled pixels per digit to roughly centre the number.
        canvas.drawText(this.curParogress + "%", this.getPaddingLeft() + this.getWidth() / 2 - 5 * density * String.valueOf(this.curParogress).length(),
                this.getPaddingTop() + this.getHeight() / 2 + 2 * density, paint3);

    }

    /**
     * Out-of-range values are clamped, e.g. 150 with max 100 shows 100%.
     */
    public synchronized void setProgress(int progress) {
        this.curParogress = progress;
        if (curParogress < 0) curParogress = 0;
        if (curParogress > maxProgress) curParogress = maxProgress;
        invalidate();
    }


    public synchronized int getProgress() {
        return curParogress;
    }

    /**
     * Values of zero or less are ignored, so the angle division in onDraw never divides by zero.
     */
    public synchronized void setMax(int max) {
        if (max > 0) {
            maxProgress = max;
        }
    }

    public synchronized int getMax() {
        return maxProgress;
    }


}

/*
 * Paints a bitmap into a rectangle whose corners are rounded either with one shared radius or with
 * separate radii per corner, as a Glide transformation. An mRadius of -1 selects per-corner mode.
 * In that mode drawRoundRect first rounds the whole shape with the largest corner radius, then
 * overdraws each corner with its own smaller radius or with a square patch. getId reports
 * whichever mode is active.
 */
package com.alsavo.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Transform image to round corner Rectangle
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public static final int CORNER_TOP_LEFT = 0;
    public static final int CORNER_TOP_RIGHT = 1;
    public static final int CORNER_BOTTOM_LEFT = 2;
    public static final int CORNER_BOTTOM_RIGHT = 3;
    public static final float DEFAULT_RADIUS = 0;

    /**
     * -1 marks per-corner mode, and any other value is the shared radius. A new instance is in
     * per-corner mode with all radii 0, which draws square corners.
     */
    private float mRadius = -1f;
    private float[] mCornerRadius = new float[]{0,0,0,0};
    /**
     * Per-corner flags in CORNER_* index order; only the four-value setter changes them.
     */
    private boolean[] mCornersRounded = new boolean[]{true,true,true,true};

    public RoundedCornersTransformation(Context context) {
        super(context);
    }

    public void setCornerRadius(float radius) {
        mRadius = radius;
    }

    public void setCornerRadius(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        // Four equal values switch to shared-radius mode, so (8, 8, 8, 8) needs just one
        // drawRoundRect call.
        if (leftTop == rightTop && leftTop == leftBottom && leftTop == rightBottom) {
            setCornerRadius(leftTop);
            return;
        }
        // Resetting to -1 matters after an earlier single-radius call, because otherwise the
        // stored shared radius would win in drawRoundRect.
        mRadius = -1f;

        mCornerRadius[0] = leftTop;
        mCornerRadius[1] = rightTop;
        mCornerRadius[2] = leftBottom;
        mCornerRadius[3] = rightBottom;
        mCornersRounded[0] = leftTop > 0;
        mCornersRounded[1] = rightTop > 0;
        mCornersRounded[2] = leftBottom > 0;
        mCornersRounded[3] = rightBottom > 0;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The source is shaded from its own origin with CLAMP tiling, so if it is smaller than
        // outWidth by outHeight, its edge pixels are stretched across the rest.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader =
                new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        drawRoundRect(canvas, paint, outWidth, outHeight, mCornerRadius);

        return result;
    }

    private void drawRoundRect(Canvas canvas, Paint paint, float width, float height, float[] mCornerRadius) {
        RectF rectF = new RectF(0, 0, width, height);
        if(mRadius != -1){
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
            return;
        }
        // If no flag is set, for example when only negative radii were given, nothing is drawn
        // onto the canvas.
        if(any(mCornersRounded))
        {
            float roundFactor=bubbleMax(mCornerRadius);
            canvas.drawRoundRect(rectF, roundFactor, roundFactor, paint);
            // Example: radii (10, 0, 20, 0) give a base shape rounded at 20. The top-left corner
            // is then repainted with radius 10 over a 30 by 30 box, the bottom-left with radius 20
            // over a 40 by 40 box, and both right corners are covered by 20 by 20 squares.
            redrawBitmapForSquareCorners(rectF, canvas, paint);
        }
    }

    private void redrawBitmapForSquareCorners(RectF rectF, Canvas canvas, Paint paint) {
        float left = rectF.left;
        float top = rectF.top;
        float right = left + rectF.width();
        float bottom = top + rectF.height();

        // top-left, top-right, bottom-right, bottom-left
        float length = bubbleMax(mCornerRadius);
        // Each rounded box extends its own radius plus the largest radius from its corner, so its
        // straight edges lie over the already painted base and only its own corner curve changes
        // the outline.
        float roundFactor = mCornerRadius[CORNER_TOP_LEFT];
        if (mCornersRounded[0]) {
            canvas.drawRoundRect(new RectF(left, top, left+roundFactor+length, top+roundFactor+length), roundFactor, roundFactor, paint);
        } else {
            canvas.drawRect(new RectF(left, top, left + length, top + length), paint);
        }
        roundFactor = mCornerRadius[CORNER_TOP_RIGHT];
        if (mCornersRounded[1]) {
            canvas.drawRoundRect(new RectF(right-roundFactor-length, top, right, top+roundFactor+length), roundFactor, roundFactor, paint);
        } else {
            canvas.drawRect(new RectF(right - length, top, right, length), paint);
        }
        roundFactor = mCornerRadius[CORNER_BOTTOM_RIGHT];
        if (mCornersRounded[3]) {
            canvas.drawRoundRect(new RectF(right-roundFactor-length, bottom-roundFactor-length, right, bottom), roundFactor, roundFactor, paint);
        } else {
            canvas.drawRect(new RectF(right - length, bottom - length, right, bottom), paint);
        }
        roundFactor=mCornerRadius[CORNER_BOTTOM_LEFT];
        if (mCornersRounded[2]) {
            canvas.drawRoundRect(new RectF(left, bottom-roundFactor-length, left+roundFactor+length, bottom), roundFactor, roundFactor, paint);
        } else {
            canvas.drawRect(new RectF(left, bottom - length, left + length, bottom), paint);
        }
    }

    private static boolean any(boolean[] array)
    {
        for (boolean element : array)
            if(element) return true;
        return false;
    }

    /**
     * Finds the largest value by bubble-sorting a clone, which leaves mCornerRadius unchanged. The
     * array must be non-empty.
     */
    private float bubbleMax(float[] array){
        float []a=array.clone();
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < a.length - i - 1; j++)
                if (a[j] > a[j + 1])
                {
                    float temp = a[j];
                    a[j] = a[j + 1];
                    a[j + 1] = temp;
                }
        return a[a.length-1];
    }

    @Override
    public String getId() {
        // Glide keys cached results on this id, so it lists all four radii in per-corner mode and
        // only the shared radius otherwise.
        return "RoundedCornersTransformation(" + (mRadius==-1 ? ("leftTop=" + mCornerRadius[0] + ", rightTop="  + mCornerRadius[1] + ", leftBottom="  + mCornerRadius[2] + ", rightBottom="  + mCornerRadius[3]) : "radius=" + mRadius) + ")";
    }
}

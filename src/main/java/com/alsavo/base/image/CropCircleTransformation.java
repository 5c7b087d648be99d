/*
 * Crops a bitmap to its largest centred square and paints that square as a circle, with an
 * optional stroked ring on the edge, as a Glide bitmap transformation. transform draws into a
 * pooled or new bitmap, and getId puts both border settings into the id Glide uses for cache keys.
 */
package com.alsavo.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropCircleTransformation extends BitmapTransformation {

    private float mBorderWidth;
    private @ColorInt
    int mBorderColor;

    /**
     * A border width of zero or less skips the ring, and the color is a packed ARGB int.
     */
    public CropCircleTransformation(Context context, float borderWidth, @ColorInt int borderColor) {
        super(context);
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }
    public CropCircleTransformation(Context context) {
        this(context, 0, 0);
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
            int outHeight) {
        // outWidth and outHeight are ignored, so the output is always a minSize square. For a
        // 200x100 source, minSize is 100, x is 50 and y is 0, so the middle 100 columns are used.
        int minSize = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - minSize) / 2;
        int y = (toTransform.getHeight() - minSize) / 2;
        Bitmap result = pool.get(minSize, minSize, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader samples from the source's origin, so translating it by (-x, -y) moves the
        // centred square under the canvas. With no offset the matrix is not needed.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float center = minSize / 2f;
        canvas.drawCircle(center, center, center, paint);

        if (mBorderWidth > 0){
            Paint paintBorder = new Paint();
            paintBorder.setAntiAlias(true);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setColor(mBorderColor);
            paintBorder.setStrokeWidth(mBorderWidth);
            // A stroke straddles its path, so shrinking the radius by half the width keeps the
            // ring inside the bitmap: with minSize 100 and width 4 the radius is 48 and the ring
            // covers 46 to 50.
            float radius = center - mBorderWidth/2;
            canvas.drawCircle(center, center, radius, paintBorder);
        }
        return result;
    }

    @Override public String getId() {
        return "CropCircleTransformation(borderWidth=" + mBorderWidth + ", borderColor="
                + mBorderColor + ")";
    }

}

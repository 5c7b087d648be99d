package com.alsavo.baseui.guide;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

/**
 * Pages turn around their vertical axis like tablets, keeping their apparent size.
 */
public class TabletTransformer extends ABaseTransformer {
    private static final Matrix MATRIX = new Matrix();
    private static final Camera CAMERA = new Camera();
    private static final float[] POINT = new float[2];

    @Override
    protected void onTransform(View view, float position) {
        float rotation = (position < 0 ? 30f : -30f) * Math.abs(position);
        view.setTranslationX(offsetX(rotation, view.getWidth(), view.getHeight()));
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0);
        view.setRotationY(rotation);
    }

    /** How far the rotated page's edge moves in, so the translation keeps it flush. */
    private static float offsetX(float degrees, int width, int height) {
        MATRIX.reset();
        CAMERA.save();
        CAMERA.rotateY(Math.abs(degrees));
        CAMERA.getMatrix(MATRIX);
        CAMERA.restore();
        MATRIX.preTranslate(-width * 0.5f, -height * 0.5f);
        MATRIX.postTranslate(width * 0.5f, height * 0.5f);
        POINT[0] = width;
        POINT[1] = height;
        MATRIX.mapPoints(POINT);
        return (width - POINT[0]) * (degrees > 0.0f ? 1.0f : -1.0f);
    }
}

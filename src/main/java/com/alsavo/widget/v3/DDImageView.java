/*
 * Image view that clips its drawing to a circle or rounded rectangle, tints it with a mask colour
 * and adds a border. The setters only store values and invalidate. onDraw then reads them in a
 * fixed order: the outline helper first, then the clip, the image and the mask, and last the
 * stroke, drawn outside the clip. The shared rect is reset to the view's bounds at the start of
 * each onDraw, because drawStroke insets it. Radii, widths and colours are kept per corner or side
 * in fixed-index arrays.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;
import com.alsavo.convert.DDScaleType;

/**
 * ImageView with a shape (shape mode 0 plain, 1 rounded corners, 2 circle), per-side stroke, a mask
 * colour drawn over the image, and an outline from DDViewOutlineHelper.
 */
public class DDImageView extends ImageView implements IOutlineView {

    public static final int SHAPE_NORMAL = 0;
    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private int shapeMode = SHAPE_NORMAL;
    /** left-top, right-top, right-bottom, left-bottom */
    private final float[] radii = new float[4];
    /**
     * Indexed left, top, right, bottom, matching setStrokeWidth, setStrokeColor and the line table
     * in drawStroke.
     */
    private final int[] strokeWidths = new int[4];
    private final int[] strokeColors = new int[4];
    private int maskColor;
    private DDViewOutlineHelper outlineHelper;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DDImageView(Context context) {
        this(context, null);
    }

    public DDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    public void setShapeMode(int shapeMode) {
        this.shapeMode = shapeMode;
        invalidate();
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        radii[0] = leftTop;
        radii[1] = rightTop;
        radii[2] = rightBottom;
        radii[3] = leftBottom;
        invalidate();
    }

    public void setStrokeWidth(int left, int top, int right, int bottom) {
        strokeWidths[0] = left;
        strokeWidths[1] = top;
        strokeWidths[2] = right;
        strokeWidths[3] = bottom;
        invalidate();
    }

    public void setStrokeColor(int left, int top, int right, int bottom) {
        strokeColors[0] = left;
        strokeColors[1] = top;
        strokeColors[2] = right;
        strokeColors[3] = bottom;
        invalidate();
    }

    /**
     * null removes the mask.
     */
    public void setMaskBackGround(DDColor color) {
        // 0 is also what onDraw treats as no mask, so a colour whose bits are all zero acts the
        // same as null.
        maskColor = color != null ? color.getColor() : 0;
        invalidate();
    }

    /**
     * The config's content mode: "0" fit center, "1" center crop, "2" fit xy; empty keeps the scale.
     */
    public void setScaleMode(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        try {
            // Whitespace is trimmed before parsing, so " 1 " reads as 1. A non-numeric mode such
            // as "abc" falls back to fit center.
            setScaleType(DDScaleType.getScaleTypeByValue(Integer.parseInt(mode.trim())));
        } catch (NumberFormatException e) {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void initOutLineHelper(DDBorder border, DDCorner corner, DDShadow shadow, View target) {
        // Created lazily, so onDraw skips the outline until this has been called. Later calls
        // initialize the same helper again.
        if (outlineHelper == null) {
            outlineHelper = new DDViewOutlineHelper();
        }
        outlineHelper.initialize(border, corner, shadow, target);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineHelper != null) {
            outlineHelper.outline(canvas);
        }
        rect.set(0, 0, getWidth(), getHeight());
        // Round-rect mode with no positive radius draws unclipped, like plain mode.
        boolean clip = shapeMode == SHAPE_CIRCLE || (shapeMode == SHAPE_ROUND_RECT && hasRadius());
        if (clip) {
            clipPath.reset();
            if (shapeMode == SHAPE_CIRCLE) {
                // A 200 by 100 view gives a circle of radius 50 centred at (100, 50), so the
                // longer side is cropped.
                clipPath.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
            } else {
                // Path radii come as x,y pairs per corner, clockwise from left-top, so each stored
                // radius is used for both axes.
                clipPath.addRoundRect(rect, new float[]{radii[0], radii[0], radii[1], radii[1],
                        radii[2], radii[2], radii[3], radii[3]}, Path.Direction.CW);
            }
            // Saved so the clip can be undone before the stroke, which must not be cut by it.
            canvas.save();
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        if (maskColor != 0) {
            // Drawn inside the clip, so the mask covers only the shaped image.
            canvas.drawColor(maskColor);
        }
        if (clip) {
            canvas.restore();
        }
        drawStroke(canvas);
    }

    private boolean hasRadius() {
        return radii[0] > 0 || radii[1] > 0 || radii[2] > 0 || radii[3] > 0;
    }

    private void drawStroke(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // In circle or rounded mode, only the left side's width and colour and the left-top radius
        // are used for the whole outline. Insetting by half the width keeps the stroke inside the
        // view; for example, width 4 insets 2 pixels on each side.
        if (shapeMode == SHAPE_CIRCLE || (shapeMode == SHAPE_ROUND_RECT && hasRadius())) {
            if (strokeWidths[0] > 0) {
                paint.setStrokeWidth(strokeWidths[0]);
                paint.setColor(strokeColors[0]);
                float inset = strokeWidths[0] / 2f;
                rect.inset(inset, inset);
                if (shapeMode == SHAPE_CIRCLE) {
                    canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, paint);
                } else {
                    canvas.drawRoundRect(rect, radii[0], radii[0], paint);
                }
            }
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float[][] lines = {{0, 0, 0, h}, {0, 0, w, 0}, {w, 0, w, h}, {0, h, w, h}};
        for (int i = 0; i < 4; i++) {
            if (strokeWidths[i] > 0) {
                // Each line runs along a view edge, so half its thickness falls outside the
                // bounds. Doubling it leaves about the set width visible inside.
                paint.setStrokeWidth(strokeWidths[i] * 2);
                paint.setColor(strokeColors[i]);
                canvas.drawLine(lines[i][0], lines[i][1], lines[i][2], lines[i][3], paint);
            }
        }
    }
}

/*
 * Draws a pop-up menu container as a LinearLayout with a rounded border, an optional solid or
 * radial-gradient background, and a rounded clip for its contents. The setters only store state.
 * The stroke width also becomes the padding, so the children sit inside the border. At draw time,
 * onDraw strokes the four corner arcs and fills the straight edges with rectangles, leaving gaps
 * in the top or bottom edge where an arrow is shown. It then clips the canvas to the inner rounded
 * rectangle. dispatchDraw paints the gradient, if one is set, before the children, and size
 * changes are forwarded to an optional listener.
 */
package com.alsavo.component.filter.pop.layer.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class DDViewPopMenu extends LinearLayout {

    /**
     * mStrokePaint strokes the corner arcs and mLinePaint fills the straight edges in the same
     * colour. mShadowPaint stays null until the two-colour setMenuBackground is called, and its
     * presence is what turns on gradient drawing.
     */
    private Paint mStrokePaint;
    private Paint mLinePaint;
    private Paint mShadowPaint;

    /**
     * The x offset and width, in pixels, of the gap left in the top edge; they are read only while
     * isArrowTopShow is true. The show flags post no redraw, so a change to them appears at the
     * next draw.
     */
    private int arrowLeft = 0;
    private int arrowWidth = 0;
    private boolean isArrowTopShow = false;

    private int arrowBottomLeft = 0;
    private int arrowBottomWidth = 0;
    private boolean isArrowBottomShow = false;

    private int cornerRadius = 0;
    private int strokeWidth = 0;

    private int[] shadowColors;
    private Path cornerRadiusPath;
    private float[] cornerRadiusRadii;


    public DDViewPopMenu(Context context) {
        super(context);
        init();
    }

    public DDViewPopMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DDViewPopMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);

        // Converts 4 dp to pixels for the current screen density, for example 12 px at a density
        // of 3.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        cornerRadiusPath = new Path();
        // The border and the content clip are drawn in onDraw, which a view group skips unless told
        // otherwise, for example when no background drawable is set.
        setWillNotDraw(false);
    }

    public void setStrokePaint(int strokeWidth, int strokeColor) {
        mStrokePaint.setColor(strokeColor);
        mStrokePaint.setStrokeWidth(strokeWidth);

        mLinePaint.setColor(strokeColor);
        this.strokeWidth = strokeWidth;
        // Padding equal to the stroke width lays the children out inside the border instead of
        // under it.
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
    }


    /**
     * Uses the same corner radius as the border, and the framework draws this background before
     * onDraw strokes the border over it.
     */
    public void setMenuBackground(int bgColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(bgColor);
        setBackground(gradientDrawable);
    }

    public void setMenuBackground(int startColor, int endColor) {
        mShadowPaint = new Paint();
        // Only stores the two colours; the RadialGradient shader is built in dispatchDraw from the
        // size at that moment.
        shadowColors = new int[]{startColor, endColor};
    }

    public void setArrowLeft(int arrowLeft) {
        this.arrowLeft = arrowLeft;
        postInvalidate();
    }


    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        postInvalidate();
    }

    public void setArrowTopShow(boolean arrowTopShow) {
        isArrowTopShow = arrowTopShow;
    }

    public void setArrowBottomLeft(int arrowBottomLeft) {
        this.arrowBottomLeft = arrowBottomLeft;
        postInvalidate();
    }

    public void setArrowBottomWidth(int arrowBottomWidth) {
        this.arrowBottomWidth = arrowBottomWidth;
        postInvalidate();
    }

    public void setArrowBottomShow(boolean arrowBottomShow) {
        isArrowBottomShow = arrowBottomShow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制边框的时候，边框要占内容的位置
        int width = getWidth();
        int height = getHeight();
        // The background is already drawn at this point, so the border drawn below lands on top of
        // it.
        super.onDraw(canvas);

        if (strokeWidth > 0) {
            // 四个圆角
            canvas.drawArc(new RectF(strokeWidth / 2, strokeWidth / 2, (cornerRadius) * 2 - (strokeWidth / 2), cornerRadius * 2 - strokeWidth / 2), 180, 90, false, mStrokePaint);
            canvas.drawArc(new RectF(width - (cornerRadius) * 2 + (strokeWidth / 2), strokeWidth / 2, width - strokeWidth / 2, cornerRadius * 2 - (strokeWidth / 2)), 270, 90, false, mStrokePaint);
            canvas.drawArc(new RectF(width - (cornerRadius) * 2 + (strokeWidth / 2), height - (cornerRadius) * 2 + (strokeWidth / 2), width - strokeWidth / 2, height - strokeWidth / 2), 0, 90, false, mStrokePaint);
            canvas.drawArc(new RectF(strokeWidth / 2, height - (cornerRadius) * 2 + (strokeWidth / 2), (cornerRadius) * 2 - (strokeWidth / 2), height - strokeWidth / 2), 90, 90, false, mStrokePaint);
            // 线
            if (isArrowTopShow) {
                // The top edge is split around the arrow. With arrowLeft 40, arrowWidth 20 and
                // stroke 2, it fills from the corner radius to x=42 and again from x=58 to width
                // minus the radius, leaving a 16 px gap.
                canvas.drawRect(new Rect(cornerRadius, 0, arrowLeft + strokeWidth, strokeWidth), mLinePaint);
                canvas.drawRect(new Rect(arrowLeft + arrowWidth - strokeWidth, 0, width - cornerRadius, strokeWidth), mLinePaint);
            } else {
                canvas.drawRect(new Rect(cornerRadius, 0, width - cornerRadius, strokeWidth), mLinePaint);
            }
            // 右边的线
            canvas.drawRect(new Rect(width - strokeWidth, cornerRadius, width, height - cornerRadius),
                    mLinePaint);
            // The bottom edge is split the same way as the top, using the bottom arrow's offset
            // and width.
            if (isArrowBottomShow) {
                canvas.drawRect(new Rect(cornerRadius, height - strokeWidth, arrowBottomLeft + strokeWidth, height),
                        mLinePaint);
                canvas.drawRect(new Rect(arrowBottomLeft + arrowBottomWidth - strokeWidth, height - strokeWidth, width - cornerRadius, height),
                        mLinePaint);
            } else {
                canvas.drawRect(new Rect(cornerRadius, height - strokeWidth, width - cornerRadius, height),
                        mLinePaint);
            }
            // 左边的线
            canvas.drawRect(new Rect(0, cornerRadius, strokeWidth, height - cornerRadius),
                    mLinePaint);
        }

        if (cornerRadius > 0) {
            if (width > 0 && height > 0) {
                // The clip's corner radius is the border radius minus the stroke, so the clip
                // follows the inner edge of the border; for example, 8 − 2 gives 6.
                int content_corner = cornerRadius - strokeWidth;
                cornerRadiusRadii = new float[]{content_corner, content_corner, content_corner, content_corner,
                        content_corner, content_corner, content_corner, content_corner};
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                cornerRadiusPath.reset();
                cornerRadiusPath.addRoundRect(new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth), cornerRadiusRadii, Path.Direction.CW);
                // The clip is never restored here, so it also limits what dispatchDraw paints
                // afterwards on the same canvas, including the gradient and the child views.
                canvas.clipPath(cornerRadiusPath, Region.Op.INTERSECT);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mShadowPaint != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int x = width / 2;
            int y = height / 2;
            // The gradient is centred on the view, and its radius is the larger half-dimension.
            // For a 200×100 view, the centre is (100,50) and the radius 100; CLAMP keeps endColor
            // beyond that radius.
            mShadowPaint.setShader(new RadialGradient(x, y, Math.max(x, y), shadowColors, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, mShadowPaint);
        }
        // Drawn after the gradient, so the children appear on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnMenuSizeChangedListener != null) {
            // Called after the framework has recorded the new size; it does nothing when no
            // listener is set.
            mOnMenuSizeChangedListener.onMenuSizeChanged(w, h, oldw, oldh);
        }
    }

    OnMenuSizeChangedListener mOnMenuSizeChangedListener;

    public void setOnMenuSizeChangedListener(OnMenuSizeChangedListener l) {
        this.mOnMenuSizeChangedListener = l;
    }
}

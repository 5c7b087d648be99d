/*
 * Draws one filled rectangle along the bottom edge of the view, with a paint shadow whose blur,
 * offsets, direction and color are set separately. The setters only store fields, and onDraw reads
 * all of them on each pass. Nothing is drawn until onSizeChanged records a non-zero width and
 * height. Apart from setSize, no setter invalidates, so callers must trigger a redraw after
 * changing values.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.convert.DDShadowDirection;

public class DDDividerShadowView extends View {

    /**
     * Divider height and the three paddings are in pixels and place the rectangle inside the view
     * bounds. The view's own padding is not used.
     */
    private float dividerHeight;
    private float paddingLeft;
    private float paddingRight;
    private float paddingBottom;
    private int dividerColor;
    private Paint mPaint;

    /**
     * Set only by onSizeChanged; they stay 0 until the first layout, which keeps onDraw from
     * drawing.
     */
    private float mWidth, mHeight;

    private float mRadius;
    private float mVOffset;
    private float mHOffset;
    private int mShadowColor;
    /**
     * Decoded in onDraw through DDShadowDirection; the default of 0 is used only if
     * DDShadowDirection treats it as a direction.
     */
    private int mShadowDirection;

    public DDDividerShadowView(Context context) {
        this(context, null, 0);
    }

    public DDDividerShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DDDividerShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mPaint = new Paint();
        // A software layer is needed because on hardware-accelerated canvases older Android
        // versions do not render setShadowLayer for non-text drawing such as drawRect.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The vertical offset comes before the horizontal one in this parameter list.
     */
    public void setShadow(float radius, float OffsetY, float OffsetX, int shadowDirection, int shadowColor) {
        this.mRadius = radius;
        this.mVOffset = OffsetY;
        this.mHOffset = OffsetX;
        this.mShadowColor = shadowColor;
        this.mShadowDirection = shadowDirection;
    }

    public void setShadowDirection(int direction) {
        mShadowDirection = direction;
    }

    public void setShadowColor(String shadow_color) {
        try {
            // A null or unparseable string leaves the color at 0, which is fully transparent, so
            // no shadow shows.
            this.mShadowColor = Color.parseColor(shadow_color);
        } catch (Exception e) {
            mShadowColor = 0;
        }
    }

    /**
     * Reuses existing layout params when present, otherwise it creates them; setLayoutParams then
     * triggers a new layout, which reaches onSizeChanged.
     */
    public void setSize(int widthPx, int heightPx) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(widthPx, heightPx);
        } else {
            lp.width = widthPx;
            lp.height = heightPx;
        }
        setLayoutParams(lp);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
    }

    public void setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
    }

    public void setShadowRadius(float radius) {
        this.mRadius = radius;
    }

    public void setVOffset(float OffsetY) {
        this.mVOffset = OffsetY;
    }

    public void setHOffset(float OffsetX) {
        this.mHOffset = OffsetX;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWidth > 0 && mHeight > 0) {
            mPaint.setColor(dividerColor);
            // Blur is kept within (0, 25]: 40 becomes 25, and 0 or a negative value becomes 0.01,
            // because a radius of 0 would remove the shadow layer entirely.
            float blur = mRadius > 25 ? 25 : mRadius;
            blur = (blur <= 0) ? 0.01f : blur;
            // Offsets are stored as magnitudes and the direction picks their signs. If no
            // direction matches, the paint keeps whatever shadow layer it had before.
            if (DDShadowDirection.isShadowLeftTop(mShadowDirection)) {
                mPaint.setShadowLayer(blur, -mHOffset, -mVOffset, mShadowColor);
            } else if (DDShadowDirection.isShadowRightTop(mShadowDirection)) {
                mPaint.setShadowLayer(blur, mHOffset, -mVOffset, mShadowColor);
            } else if (DDShadowDirection.isShadowLeftBottom(mShadowDirection)) {
                mPaint.setShadowLayer(blur, -mHOffset, mVOffset, mShadowColor);
            } else if (DDShadowDirection.isShadowRightBottom(mShadowDirection)) {
                mPaint.setShadowLayer(blur, mHOffset, mVOffset, mShadowColor);
            }

            // The rectangle spans from paddingLeft to width minus paddingRight, and its bottom
            // sits paddingBottom above the view's bottom. For example, width 100, height 20,
            // dividerHeight 2 and paddings 10, 10, 4 give the rect (10, 14, 90, 18).
            RectF rect = new RectF(paddingLeft, mHeight - dividerHeight - paddingBottom, mWidth - paddingRight,
                    mHeight - paddingBottom);

            canvas.drawRect(rect, mPaint);
        }
    }
}

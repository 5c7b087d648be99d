/*
 * Wraps another drawable and draws it clipped to a rounded outline. The corner radii come from a
 * DDCorner, and the outline is widened at the sides named by a DDShadow's offsets. The constructor
 * turns each shadow offset into one margin: a positive x becomes a right margin and a zero or
 * negative x a left one, and y does the same for bottom and top. Each draw clamps the radii to the
 * current bounds, rebuilds one shared Path, clips the canvas and lets the wrapped drawable paint.
 * Bounds, alpha, color filter and state go to the wrapped drawable, with fallbacks when none is
 * set.
 */
package com.alsavo.commons.v3.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;

public class DDClipDrawable extends Drawable {
    /**
     * Radii in pixels, truncated from the corner's values. They stay 0 when corner is null or
     * disabled, and draw recomputes them through checkCorner.
     */
    private int cornerRadius_leftTop = 0;
    private int cornerRadius_rightTop = 0;
    private int cornerRadius_leftBottom = 0;
    private int cornerRadius_rightBottom = 0;

    /**
     * At most one of left and right, and one of top and bottom, is nonzero. For example, offset_x
     * -6 and offset_y 4 give shadow_left 6 and shadow_bottom 4.
     */
    private int shadow_left = 0;
    private int shadow_top = 0;
    private int shadow_right = 0;
    private int shadow_bottom = 0;

    /**
     * Reused and reset on every draw, so drawing allocates no new Path or RectF.
     */
    private Path path;
    private RectF arcRect;

    private Drawable mDrawable;

    private DDCorner corner;
    private DDShadow shadow;

    /**
     * Any argument may be null. A null or disabled corner or shadow leaves its radii or margins at
     * 0.
     */
    public DDClipDrawable(Drawable drawable, DDCorner corner,
                          DDShadow shadow) {
        this.mDrawable = drawable;
        this.path = new Path();
        this.arcRect = new RectF();
        this.corner = corner;
        this.shadow = shadow;
        if (corner != null && corner.enabled) {
            cornerRadius_leftTop = (int) corner.left_top;
            cornerRadius_rightTop = (int) corner.right_top;
            cornerRadius_leftBottom = (int) corner.left_bottom;
            cornerRadius_rightBottom = (int) corner.right_bottom;
        }
        if (shadow != null && shadow.enabled) {
            if (shadow.offset_x > 0) {
                shadow_right = (int) shadow.offset_x;
            } else {
                shadow_left = (int) Math.abs(shadow.offset_x);
            }
            if (shadow.offset_y > 0) {
                shadow_bottom = (int) shadow.offset_y;
            } else {
                shadow_top = (int) Math.abs(shadow.offset_y);
            }
        }
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        // The wrapped drawable gets exactly these bounds, so it covers the whole clipped area.
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
    }

    // Limits every corner radius to half of the shorter side.
    private void checkCorner(int width, int height) {
        // The cap is half the shorter side, rounded down. For example, 100x61 gives a cap of 30,
        // so a radius of 40 becomes 30. The radii are reloaded from the corner before each clamp,
        // so a cap from an earlier, smaller size does not carry over to later draws.
        int rectRadius = (int) Math.floor(Math.min(width, height) / 2d);
        if (corner != null && corner.enabled) {
            cornerRadius_leftTop = (int) corner.left_top;
            cornerRadius_rightTop = (int) corner.right_top;
            cornerRadius_leftBottom = (int) corner.left_bottom;
            cornerRadius_rightBottom = (int) corner.right_bottom;
        }
        cornerRadius_leftTop = cornerRadius_leftTop > rectRadius ? rectRadius : cornerRadius_leftTop;
        cornerRadius_rightTop = cornerRadius_rightTop > rectRadius ? rectRadius : cornerRadius_rightTop;
        cornerRadius_leftBottom = cornerRadius_leftBottom > rectRadius ? rectRadius : cornerRadius_leftBottom;
        cornerRadius_rightBottom = cornerRadius_rightBottom > rectRadius ? rectRadius : cornerRadius_rightBottom;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        final int with = bounds.width();
        final int height = bounds.height();
        checkCorner(with, height);
        path.reset();
        // This branch runs whenever the shadow is enabled, even with the corner disabled. With
        // radii 0 no arcs are added, and the path runs straight from (0, shadow_top) to (with -
        // shadow_right, 0).
        if (shadow != null && shadow.enabled) {
            path.moveTo(0, shadow_top + cornerRadius_leftTop);
            if (cornerRadius_leftTop > 0) {
                // Each oval grows by twice the margins on its sides. With a top-left radius of 10,
                // shadow_left 6 and shadow_top 0, the oval is 32 wide and 20 tall at the origin.
                arcRect.set(0, 0, cornerRadius_leftTop * 2 + shadow_left * 2, cornerRadius_leftTop
                        * 2 + shadow_top * 2);
                // Since the path already has a current point, arcTo joins it with a line and then
                // sweeps 90 degrees from the left side up to the top.
                path.arcTo(arcRect, 180, 90);
            }
            path.lineTo(with - shadow_right - cornerRadius_rightTop, 0);
            if (cornerRadius_rightTop > 0) {
                arcRect.set(with - cornerRadius_rightTop * 2 - shadow_right * 2, 0, with,
                        cornerRadius_rightTop * 2 + shadow_top * 2);
                path.arcTo(arcRect, 270, 90);
            }
            path.lineTo(with, height - shadow_bottom - cornerRadius_rightBottom);
            if (cornerRadius_rightBottom > 0) {
                arcRect.set(with - cornerRadius_rightBottom * 2 - shadow_right * 2, height
                        - cornerRadius_rightBottom * 2 - shadow_bottom * 2, with, height);
                path.arcTo(arcRect, 0, 90);
            }
            path.lineTo(shadow_left + cornerRadius_leftBottom, height);
            if (cornerRadius_leftBottom > 0) {
                arcRect.set(0, height - cornerRadius_leftBottom * 2 - shadow_bottom * 2,
                        cornerRadius_leftBottom * 2 + shadow_left * 2, height);
                path.arcTo(arcRect, 90, 90);
            }
            path.lineTo(0, shadow_top + cornerRadius_leftTop);
            // Both clips intersect. Drawing is therefore limited to a rectangle of the bounds'
            // size at canvas origin (0,0), not at bounds.left and top, and to the path inside it.
            canvas.clipRect(0, 0, with, height);
            canvas.clipPath(path, Region.Op.INTERSECT);
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        } else if (corner != null && corner.enabled) {
            path.moveTo(0, cornerRadius_leftTop);
            if (cornerRadius_leftTop > 0) {
                arcRect.set(0, 0, cornerRadius_leftTop * 2, cornerRadius_leftTop * 2);
                path.arcTo(arcRect, 180, 90);
            }
            path.lineTo(with - cornerRadius_rightTop, 0);
            if (cornerRadius_rightTop > 0) {
                arcRect.set(with - cornerRadius_rightTop * 2, 0, with, cornerRadius_rightTop * 2);
                path.arcTo(arcRect, 270, 90);
            }
            path.lineTo(with, height - cornerRadius_rightBottom);
            if (cornerRadius_rightBottom > 0) {
                arcRect.set(with - cornerRadius_rightBottom * 2, height - cornerRadius_rightBottom
                        * 2, with, height);
                path.arcTo(arcRect, 0, 90);
            }
            path.lineTo(cornerRadius_leftBottom, height);
            if (cornerRadius_leftBottom > 0) {
                arcRect.set(0, height - cornerRadius_leftBottom * 2, cornerRadius_leftBottom * 2,
                        height);
                path.arcTo(arcRect, 90, 90);
            }
            path.lineTo(0, cornerRadius_leftTop);
            canvas.clipRect(0, 0, with, height);
            canvas.clipPath(path, Region.Op.INTERSECT);
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        } else if (with > 0 && height > 0) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        } else {
            return;
        }

    }

    /**
     * The old drawable's callback is cleared. The new one takes this drawable's visibility, state,
     * level and bounds so it draws in step, then invalidateSelf asks for a redraw.
     */
    public void setDrawable(@Nullable Drawable drawable) {
        if (mDrawable != null) {
            mDrawable.setCallback(null);
        }
        mDrawable = drawable;
        if (drawable != null) {
            drawable.setVisible(isVisible(), true);
            drawable.setState(getState());
            drawable.setLevel(getLevel());
            drawable.setBounds(getBounds());
        }
        invalidateSelf();
    }

    /**
     * Alpha is only forwarded, and with no wrapped drawable it is dropped rather than kept for a
     * later setDrawable. The color filter works the same way.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        if (mDrawable != null)
            mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (mDrawable != null)
            mDrawable.setColorFilter(colorFilter);
    }

    /**
     * Without a wrapped drawable this reports TRANSPARENT, and the intrinsic sizes report -1,
     * which Drawable uses for no intrinsic size.
     */
    @Override
    public int getOpacity() {
        return mDrawable != null ? mDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public boolean isStateful() {
        return mDrawable != null ? mDrawable.isStateful() : false;
    }

    /**
     * State is forwarded only to a stateful wrapped drawable. When that drawable reports a change,
     * the bounds are pushed again, and true tells the framework to redraw.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        boolean result = false;
        if (mDrawable != null && mDrawable.isStateful()) {
            result = mDrawable.setState(state);
            if (result) {
                onBoundsChange(getBounds());
            }
        }
        return result;
    }

}

/*
 * Animates a view's layout width and height together with its x and y, starting from the values it
 * holds when constructed. Each frame interpolates linearly from those start values to the targets,
 * writes them back and asks for a new layout.
 */
package com.alsavo.search.ui.tb_like;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view from its current position and size to a target position and size.
 */
class ResizeTranslateAnimation extends Animation {
    private final View view;
    /**
     * Start values are read once in the constructor, so changes made to the view before the
     * animation starts are not followed.
     */
    private final int fromWidth, fromHeight, toWidth, toHeight;
    private final float fromX, fromY, toX, toY;

    ResizeTranslateAnimation(View view, int toWidth, int toHeight, float toX, float toY) {
        this.view = view;
        this.fromWidth = view.getLayoutParams().width;
        this.fromHeight = view.getLayoutParams().height;
        this.fromX = view.getX();
        this.fromY = view.getY();
        this.toWidth = toWidth;
        this.toHeight = toHeight;
        this.toX = toX;
        this.toY = toY;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        // Linear step, truncated to int: from 100 to 200 at t 0.5 gives 150. The requestLayout
        // below makes the new width and height take effect.
        view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * t);
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * t);
        view.setX(fromX + (toX - fromX) * t);
        view.setY(fromY + (toY - fromY) * t);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

/*
 * Radial menu container. Measure picks a radius from the child count and the arc, sizes the view
 * to fit a full circle of that radius plus one child on each side, and makes every child a fixed
 * square. Layout places the children at even angles along the arc when expanded, or all at the
 * centre when folded. switchState flips that flag, fades the children and requests a new layout.
 */
package com.menu.arc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its items on an arc (fromDegrees to toDegrees, 0 pointing right, clockwise) around its
 * centre while expanded, and stacks them in the centre while folded.
 */
public class ArcLayout extends ViewGroup {

    private static final int DEFAULT_CHILD_SIZE = 48;

    private float mFromDegrees = 270f;
    private float mToDegrees = 360f;
    private int mChildSize;
    private int mRadius;
    private boolean mExpanded;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp converted to pixels.
        mChildSize = (int) (DEFAULT_CHILD_SIZE * context.getResources().getDisplayMetrics().density);
    }

    public void setArc(float fromDegrees, float toDegrees) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        requestLayout();
    }

    public int getChildSize() {
        return mChildSize;
    }

    public void setChildSize(int size) {
        mChildSize = size;
        requestLayout();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Folds out the items if folded, folds them in if expanded.
     */
    public void switchState(boolean showAnimation) {
        mExpanded = !mExpanded;
        if (showAnimation) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only alpha is animated; positions jump at the next layout.
                child.animate().alpha(mExpanded ? 1f : 0f).setDuration(200).start();
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.animate().cancel();
                child.setAlpha(mExpanded ? 1f : 0f);
            }
        }
        requestLayout();
    }

    private int computeRadius(int childCount) {
        if (childCount < 2) {
            return mChildSize;
        }
        double perDegrees = Math.abs(mToDegrees - mFromDegrees) / (childCount - 1);
        double chord = mChildSize * 1.2;
        // Neighbouring centres are set 1.2 child sizes apart along the chord. For 4 children over
        // 270 to 360 degrees with 96-pixel children, they sit 30 degrees apart with a chord of
        // 115.2, giving a radius of 57.6 / sin 15° ≈ 222. The 1-degree floor avoids dividing by
        // zero when both ends are equal.
        double radius = chord / 2 / Math.sin(Math.toRadians(Math.max(perDegrees, 1) / 2));
        return (int) Math.max(radius, mChildSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mRadius = computeRadius(getChildCount());
        // With radius 222 and a 96-pixel child, this asks for 636 pixels each way.
        int size = mRadius * 2 + mChildSize * 2;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        int spec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        int count = getChildCount();
        // Signed, so a toDegrees below fromDegrees walks the arc the other way. A single child
        // sits at fromDegrees.
        float step = count > 1 ? (mToDegrees - mFromDegrees) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            int x = centerX;
            int y = centerY;
            if (mExpanded) {
                double angle = Math.toRadians(mFromDegrees + step * i);
                x += (int) (mRadius * Math.cos(angle));
                // Screen y grows downward, so increasing angles turn clockwise and 270 points up.
                y += (int) (mRadius * Math.sin(angle));
            }
            getChildAt(i).layout(x - mChildSize / 2, y - mChildSize / 2, x + mChildSize / 2, y + mChildSize / 2);
        }
    }
}

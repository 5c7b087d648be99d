// Stand-in for Google's FlexboxLayout (com.google.android.flexbox; only the AndroidX build is
// served, and it does not fit the support-library app): a row layout that wraps its children into
// lines, with the divider drawable's size as the gap between items and lines, and a line limit.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayout extends ViewGroup {

    public static final int SHOW_DIVIDER_NONE = 0;
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 2;
    public static final int SHOW_DIVIDER_END = 4;

    private int mFlexDirection;
    /**
     * Wrapping is on by default here, while the library's FlexboxLayout defaults to nowrap.
     */
    private int mFlexWrap = 1;
    private int mAlignItems;
    private int mAlignContent;
    private int mMaxLines = -1;
    private int mShowDivider;
    private Drawable mDivider;

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The direction is only stored: arrange always fills rows left to right, whereas the library
     * also lays out columns and reversed order.
     */
    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexDirection() {
        return mFlexDirection;
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    /**
     * Stored and never applied, unlike the library, which aligns items and lines by it.
     */
    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
    }

    public void setAlignContent(int alignContent) {
        mAlignContent = alignContent;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public void setShowDivider(int showDivider) {
        mShowDivider = showDivider;
        requestLayout();
    }

    public void setDividerDrawable(Drawable divider) {
        mDivider = divider;
        requestLayout();
    }

    /**
     * Only the middle flag counts, and the divider is left as an empty gap and never drawn; the
     * library draws it and honours the beginning and end flags too.
     */
    private int gapX() {
        return (mShowDivider & SHOW_DIVIDER_MIDDLE) != 0 && mDivider != null ? Math.max(0, mDivider.getIntrinsicWidth()) : 0;
    }

    private int gapY() {
        return (mShowDivider & SHOW_DIVIDER_MIDDLE) != 0 && mDivider != null ? Math.max(0, mDivider.getIntrinsicHeight()) : 0;
    }

    /**
     * Places the children line by line; returns the height used. With place false only measures.
     */
    private int arrange(int width, boolean place) {
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > left && mFlexWrap != 0 && x + w > right) {
                if (mMaxLines > 0 && lines >= mMaxLines) {
                    if (place) {
                        child.layout(0, 0, 0, 0);
                    }
                    continue;
                }
                lines++;
                x = left;
                y += lineHeight + gapY();
                lineHeight = 0;
            }
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + gapX();
            lineHeight = Math.max(lineHeight, h);
        }
        return y + lineHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE >> 2;
        }
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        int height = arrange(width, false);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}

/*
 * An item frame whose two margin setters write into its own LayoutParams, and whose outline helper
 * draws border, corners and shadow on top of the children. The helper is created on the first
 * initOutLineHelper call and reinitialised on later ones; until then the frame draws as a plain
 * FrameLayout.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;

/**
 * Item frame of the framework: configured margins, and border, corners and shadow drawn by the
 * outline helper.
 */
public class DDFrameLayout extends FrameLayout implements IOutlineView {
    private DDViewOutlineHelper outlineHelper;

    public DDFrameLayout(Context context) {
        super(context);
    }

    public DDFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left and right margins always; top and bottom only when withTopBottom. Existing params must
     * be MarginLayoutParams.
     */
    public void setMargin(DDMargins margins, boolean withTopBottom) {
        if (margins == null) return;
        ViewGroup.LayoutParams params = getLayoutParams();
        // With no params yet, a MATCH_PARENT by WRAP_CONTENT box is made; when withTopBottom is
        // false, the top and bottom margins the existing params already hold are left as they are.
        MarginLayoutParams lp = params == null
                ? new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : (MarginLayoutParams) params;
        lp.leftMargin = margins.getLeft();
        lp.rightMargin = margins.getRight();
        if (withTopBottom) {
            lp.topMargin = margins.getTop();
            lp.bottomMargin = margins.getBottom();
        }
        setLayoutParams(lp);
    }

    /**
     * All four margins plus an explicit width and height (a layout component's box).
     */
    public void setMarginAndSize(DDMargins margins, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Unlike setMargin, params of another type are replaced rather than cast, and null margins
        // keep the existing margins while the size is still set.
        MarginLayoutParams lp = params instanceof MarginLayoutParams ? (MarginLayoutParams) params
                : new MarginLayoutParams(width, height);
        if (margins != null) {
            lp.setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    public void initOutLineHelper(DDBorder border, DDCorner corner, DDShadow shadow, View target) {
        if (outlineHelper == null) {
            outlineHelper = new DDViewOutlineHelper();
        }
        outlineHelper.initialize(border, corner, shadow, target);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The outline is drawn after the children so that border and corners lie over the content.
        super.dispatchDraw(canvas);
        if (outlineHelper != null) {
            outlineHelper.outline(canvas);
        }
    }
}

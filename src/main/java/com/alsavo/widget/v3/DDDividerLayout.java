/*
 * Provides a FrameLayout that holds a single child View acting as the divider, and all of its
 * setters style that child. init runs from both constructors: it adds the child and sets
 * wrap_content on both the container and the child, so the child has layout params before any
 * setter reads them. The margin and padding setters call recycle() on their DDMargins argument
 * once its four values are copied.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;

/**
 * 分割线
 */
public class DDDividerLayout extends FrameLayout {
    private View dividerView;

    public DDDividerLayout(Context context) {
        super(context);
        init();
    }

    public DDDividerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dividerView = new View(getContext());
        addView(dividerView);

        setViewWrapContent(DDDividerLayout.this);
        setViewWrapContent(dividerView);
    }

    /**
     * setSize and setSizePx do the same thing: both values go straight into the child's layout
     * params as pixel sizes or layout constants.
     */
    public void setSize(int width, int height) {
        dividerView.getLayoutParams().width = width;
        dividerView.getLayoutParams().height = height;
        requestLayout();
    }

    public void setSizePx(int width, int height) {
        dividerView.getLayoutParams().width = width;
        dividerView.getLayoutParams().height = height;
        requestLayout();
    }

    public void setDividerBackgroundColor(DDColor backgroundColor) {
        if (backgroundColor != null) {
            dividerView.setBackgroundColor(backgroundColor.getColor());
        }
    }

    public void setMargins(DDMargins margins) {
        if (margins != null) {
            // The cast holds because addView without params gives the child
            // FrameLayout.LayoutParams, a MarginLayoutParams subclass, and setViewWrapContent only
            // changes its width and height.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dividerView.getLayoutParams();
            lp.topMargin = margins.getTop();
            lp.leftMargin = margins.getLeft();
            lp.rightMargin = margins.getRight();
            lp.bottomMargin = margins.getBottom();
            // The argument has recycle() called on it after its values are copied, unlike the
            // margin setters in DDButton and DDEditText.
            margins.recycle();
            dividerView.requestLayout();
        }
    }

    public void setPadding(DDMargins padding) {
        if (padding != null) {
            dividerView.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
            padding.recycle();
        }
    }

    public void setDividerBackground(Drawable bgDrawable) {
        if (bgDrawable != null) {
            dividerView.setBackground(bgDrawable);
        }
    }

    public void setDividerBackground(@DrawableRes int resId) {
        // Uses the one-argument Resources.getDrawable, which throws Resources.NotFoundException
        // for an unknown id.
        Drawable bgDrawable = getResources().getDrawable(resId);
        setDividerBackground(bgDrawable);
    }

    /**
     * Builds plain wrap_content LayoutParams when a view has none; otherwise it overwrites both
     * dimensions in place and requests a layout.
     */
    private void setViewWrapContent(View v) {
        if (v.getLayoutParams() == null) {
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            v.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            requestLayout();
        }
    }
}

/*
 * Frame that applies a style's DDMargins both as its own padding and as margins in its own layout
 * params, while FrameLayout lays out the content inside.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.commons.v3.attribute.DDMargins;

/**
 * The box of one component item: it takes the style's padding and margins and holds the content.
 */
public class DDComponentRootView extends FrameLayout {

    public DDComponentRootView(Context context) {
        this(context, null);
    }

    public DDComponentRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPadding(DDMargins padding) {
        setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
    }

    public void setMargin(DDMargins margin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Reuses the current params when they already carry margins. Otherwise it wraps the
        // current params and keeps their width and height. When the view has no params yet, it
        // starts from match-parent width and wrap-content height.
        MarginLayoutParams lp = params instanceof MarginLayoutParams ? (MarginLayoutParams) params
                : new MarginLayoutParams(params != null ? params
                : new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lp.setMargins(margin.getLeft(), margin.getTop(), margin.getRight(), margin.getBottom());
        setLayoutParams(lp);
    }
}

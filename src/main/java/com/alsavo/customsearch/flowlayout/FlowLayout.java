package com.alsavo.customsearch.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lays its children out in rows, wrapping at the right edge (the layout of com.alsavo.baseui.tags.FlowLayout).
 */
public class FlowLayout extends com.alsavo.baseui.tags.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

package com.alsavo.widget.v3;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list item's root under its v3 name; the behaviour is the baseui item root's.
 */
public class DDItemRootView extends com.alsavo.baseui.widget.DDItemRootView {

    public DDItemRootView(Context context) {
        super(context);
    }

    public DDItemRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

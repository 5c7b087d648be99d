package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root frame of the framework's screens: it keeps its content clear of the system bars.
 */
public class DDFitSystemView extends FrameLayout {

    public DDFitSystemView(Context context) {
        this(context, null);
    }

    public DDFitSystemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindows(true);
    }
}

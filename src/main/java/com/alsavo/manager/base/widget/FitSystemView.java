package com.alsavo.manager.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root frame of the manager's screens; it fits the system windows so content stays below the
 * status bar.
 */
public class FitSystemView extends FrameLayout {
    public FitSystemView(Context context) {
        this(context, null);
    }

    public FitSystemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindows(true);
    }
}

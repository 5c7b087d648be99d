/*
 * A LinearLayout that adds nothing: both constructors only pass their arguments to the superclass.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The framework's plain linear container.
 */
public class DDLinearLayout extends LinearLayout {

    public DDLinearLayout(Context context) {
        super(context);
    }

    public DDLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

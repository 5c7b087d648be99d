/*
 * An indeterminate progress spinner whose colour can be changed at run time; the one-argument
 * constructor delegates to the two-argument one, which switches on indeterminate mode.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The framework's loading spinner, tinted with the theme colour.
 */
public class DDProgressView extends ProgressBar {

    public DDProgressView(Context context) {
        this(context, null);
    }

    public DDProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setProgressColor(int color) {
        // Wraps the colour in a single-colour list, so every state draws it.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}

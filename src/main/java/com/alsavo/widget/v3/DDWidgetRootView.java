package com.alsavo.widget.v3;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The box of one widget: padding and margins from the widget's style around its content.
 */
public class DDWidgetRootView extends DDComponentRootView {

    public DDWidgetRootView(Context context) {
        this(context, null);
    }

    public DDWidgetRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Turns the single-line text input into a box three to five lines high; everything else is
 * inherited.
 */
package com.alsavo.app.ebusiness.extend;

import android.content.Context;

/**
 * Multi-line text field: the single-line field, allowed several lines.
 */
public class DDOrderExtendFieldMultiInputTextView extends DDOrderExtendFieldInputTextView {

    public DDOrderExtendFieldMultiInputTextView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The parent creates and sets up et first; these calls only change its line limits.
        super.initView();
        et.setSingleLine(false);
        et.setMaxLines(5);
        et.setMinLines(3);
    }
}

package com.alsavo.baseui.dialog;

import android.content.Context;
import android.content.res.ColorStateList;

import com.afollestad.materialdialogs.util.DialogUtils;

/**
 * Colour helpers for the dialog buttons.
 */
class DDDialogUtils {

    /** A state list of the given colour, faded when the button is disabled. */
    static ColorStateList getActionTextStateList(Context context, int color) {
        return DialogUtils.getActionTextStateList(context, color);
    }
}

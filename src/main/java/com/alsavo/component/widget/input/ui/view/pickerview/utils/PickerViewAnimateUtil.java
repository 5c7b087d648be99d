package com.alsavo.component.widget.input.ui.view.pickerview.utils;

import android.view.Gravity;

import com.alsavo.component.widget.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by the user
     *
     * @param gravity     the dialog gravity
     * @param isInAnimation is open anim
     * @return the animation resource ID
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only Gravity.BOTTOM has default slide animations. Every other gravity returns INVALID
        // (-1), and callers must check for it before using the value as a resource id.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim
                        .pickerview_slide_out_bottom;
        }
        return INVALID;
    }
}

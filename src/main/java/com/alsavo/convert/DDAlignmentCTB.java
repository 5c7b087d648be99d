/*
 * Maps integer vertical-alignment codes 0, 1 and 2 to center, top and bottom, either as enum
 * constants or as Android Gravity flags; any other code falls back to center.
 */
package com.alsavo.convert;

import android.view.Gravity;

public enum DDAlignmentCTB {

    CENTER(0),
    TOP(1),
    BOTTOM(2);

    private int value;

    DDAlignmentCTB(int value) {
        this.value = value;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Example: 7 returns CENTER, the same as 0.
     */
    public static DDAlignmentCTB valueOf(int value) {
        DDAlignmentCTB alignment = CENTER;
        if (value == alignment.value) {
            alignment = CENTER;
        } else if (value == TOP.value) {
            alignment = TOP;
        } else if (value == BOTTOM.value) {
            alignment = BOTTOM;
        }
        return alignment;
    }

    public static int getGravityByValueTCB(int align) {
        int gravity = Gravity.CENTER;
        if (align == CENTER.value) {
            gravity = Gravity.CENTER;
        } else if (align == TOP.value) {
            gravity = Gravity.TOP;
        } else if (align == BOTTOM.value) {
            gravity = Gravity.BOTTOM;
        }
        return gravity;
    }

}

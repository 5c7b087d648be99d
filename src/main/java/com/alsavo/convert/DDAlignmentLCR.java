/*
 * Converts horizontal-alignment strings or integer codes into Android Gravity flags. "center" and
 * "center_horizontal" both map to CENTER_HORIZONTAL, and null or unrecognised input gives LEFT.
 * The is… checks compare case-sensitively, and a null argument makes them return false.
 */
package com.alsavo.convert;

import android.text.TextUtils;
import android.view.Gravity;

public enum DDAlignmentLCR {
    LEFT("left"),
    CENTER("center"),
    CENTER_HORIZONTAL("center_horizontal"),
    RIGHT("right");

    private String value;

    DDAlignmentLCR(String verticalAlign) {
        this.value = verticalAlign;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "Right" or "right|top" fall back to LEFT.
     */
    public static int getGravityByValueLCR(String align) {
        int gravity = Gravity.LEFT;
        if (TextUtils.equals(align, LEFT.value)) {
            gravity = Gravity.LEFT;
        } else if (TextUtils.equals(align, CENTER.value) || TextUtils.equals(align, CENTER_HORIZONTAL.value)) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else if (TextUtils.equals(align, RIGHT.value)) {
            gravity = Gravity.RIGHT;
        }
        return gravity;
    }

    public static boolean isLeft(String align) {
        return TextUtils.equals(LEFT.value, align);
    }

    public static boolean isCenter(String align) {
        return TextUtils.equals(CENTER.value, align);
    }

    public static boolean isRight(String align) {
        return TextUtils.equals(RIGHT.value, align);
    }

    public static boolean isCenterHorizontal(String align) {
        return TextUtils.equals(CENTER_HORIZONTAL.value, align);
    }

    /**
     * The numeric codes are separate from the enum constants: 1 is centre and 2 is right, while 0,
     * 3, negatives and any other number give LEFT.
     */
    public static int getGravityByValueLCR(int align) {
        return align == 1 ? Gravity.CENTER_HORIZONTAL : (align == 2 ? Gravity.RIGHT : Gravity.LEFT);
    }
}

/*
 * Maps integer codes 0, 1 and 2 to the ImageView scale types FIT_CENTER, CENTER_CROP and FIT_XY.
 * Any other code falls back to FIT_CENTER.
 */
package com.alsavo.convert;

import android.widget.ImageView.ScaleType;

public enum DDScaleType {
    FIT_CENTER(0),
    CENTER_CROP(1),
    FIT_XY(2);

    private int value;

    DDScaleType(int value) {
        this.value = value;
    }

    public static ScaleType getScaleTypeByValue(int type) {
        ScaleType scaleType = ScaleType.FIT_CENTER;
        if (type == FIT_CENTER.value) {
            scaleType = ScaleType.FIT_CENTER;
        } else if (type == CENTER_CROP.value) {
            scaleType = ScaleType.CENTER_CROP;
        } else if (type == FIT_XY.value) {
            scaleType = ScaleType.FIT_XY;
        }
        return scaleType;
    }
}

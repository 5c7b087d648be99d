/*
 * Per-side border settings, each side an optional DDV2BorderConfig, plus an enabled flag. The
 * getters flatten them to plain numbers: a missing side, or a side with no color, yields color 0,
 * and a missing side yields width 0. strokeEnabled is not read by any getter here.
 */
package com.alsavo.commons.config;

public class DDV2Border  extends DDAttributeV2 {
    public DDV2BorderConfig strokeLeft;
    public DDV2BorderConfig strokeTop;
    public DDV2BorderConfig strokeRight;
    public DDV2BorderConfig strokeBottom;
    public boolean strokeEnabled;

    public int getLeftIntColor() {
        return strokeLeft!=null&&strokeLeft.strokeColor!=null?strokeLeft.strokeColor.getColor():0;
    }

    public int getTopIntColor() {
        return strokeTop!=null&&strokeTop.strokeColor!=null?strokeTop.strokeColor.getColor():0;
    }

    public int getRightIntColor() {
        return strokeRight!=null&&strokeRight.strokeColor!=null?strokeRight.strokeColor.getColor():0;
    }

    public int getBottomIntColor() {
        return strokeBottom!=null&&strokeBottom.strokeColor!=null?strokeBottom.strokeColor.getColor():0;
    }

    /**
     * Widths are stored as int and widened to float.
     */
    public float getLeftWidth() {
        return strokeLeft!=null?strokeLeft.strokeWidth:0;
    }

    public float getTopWidth() {
        return strokeTop!=null?strokeTop.strokeWidth:0;
    }

    public float getRightWidth() {
        return strokeRight!=null?strokeRight.strokeWidth:0;
    }

    public float getBottomWidth() {
        return strokeBottom!=null?strokeBottom.strokeWidth:0;
    }
}

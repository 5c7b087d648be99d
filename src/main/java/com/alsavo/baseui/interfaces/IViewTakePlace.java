/*
 * Pair of no-argument calls that clear or set a default take-place.
 */
package com.alsavo.baseui.interfaces;

public interface IViewTakePlace {
    void clearDefaultTakePlace();

    public void setDefaultTakePlace();

}

package com.alsavo.component.filter.pop.layer.menu;

/**
 * Told when a pop menu's size changes, so its shadow can take the same size.
 */
public interface OnMenuSizeChangedListener {
    void onMenuSizeChanged(int w, int h, int oldw, int oldh);
}

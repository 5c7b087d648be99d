/*
 * Single-method callback that receives an item index when a selection is made.
 */
package com.alsavo.component.widget.input.ui.view.pickerview.listener;

/**
 * 滚动选择监听器
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

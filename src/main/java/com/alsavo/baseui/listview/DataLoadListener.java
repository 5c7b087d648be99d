/*
 * Callback handed loaded items plus an isClear flag.
 */
package com.alsavo.baseui.listview;

public interface DataLoadListener<T> {
    void onLoadData(T items, boolean isClear);
}

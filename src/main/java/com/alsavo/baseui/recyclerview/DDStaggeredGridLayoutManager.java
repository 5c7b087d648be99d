/*
 * Passes span count and orientation straight to StaggeredGridLayoutManager, adding no behaviour of
 * its own.
 */
package com.alsavo.baseui.recyclerview;

import android.support.v7.widget.StaggeredGridLayoutManager;

public class DDStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public DDStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}

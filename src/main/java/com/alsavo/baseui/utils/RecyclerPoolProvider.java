package com.alsavo.baseui.utils;

import android.support.v7.widget.RecyclerView;

/**
 * A list that shares one view pool among the expandable components of the same name.
 */
public interface RecyclerPoolProvider {
    RecyclerView.RecycledViewPool provideGlobalPoolForExpandCmp(String cmpName);
}

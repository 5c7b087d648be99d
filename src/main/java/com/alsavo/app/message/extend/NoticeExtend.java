package com.alsavo.app.message.extend;

import android.content.Context;
import android.view.ViewGroup;

/**
 * An extra panel of a notice row, built into the row's content frame (which it empties first,
 * since rows are rebound).
 */
public abstract class NoticeExtend {

    protected final Context mContext;
    protected final ViewGroup mContentView;

    public NoticeExtend(ViewGroup parentView) {
        mContentView = parentView;
        mContext = parentView.getContext();
        parentView.removeAllViews();
    }
}

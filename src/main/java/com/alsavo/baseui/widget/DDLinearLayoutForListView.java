/*
 * Shows every adapter row in a vertical LinearLayout. setAdapter only stores the adapter: rows
 * appear when bindLinearLayout is called, and it must be called again after the data changes,
 * since no observer is registered. Each row gets a click listener that reports its position.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows every row of an adapter (no scrolling, no recycling), for
 * short lists such as pop-up menus.
 */
public class DDLinearLayoutForListView extends LinearLayout {
    private BaseAdapter mAdapter;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DDLinearLayoutForListView(Context context) {
        this(context, null);
    }

    public DDLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Builds the rows afresh from the adapter. */
    public void bindLinearLayout() {
        // Rebinding clears the old rows first, so a repeated call does not add them twice.
        removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View row = mAdapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks; position is the index at bind time.
                    if (mListener != null) mListener.onItemClick(position);
                }
            });
            addView(row);
        }
    }
}

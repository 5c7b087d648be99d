/*
 * Shows every item of a ListAdapter in one horizontal LinearLayout inside a sideways scroll view.
 * Setting an adapter moves the data observer from the old adapter to the new one. Any change or
 * invalidation then rebuilds the whole row through fill.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of all the adapter's items that scrolls sideways (short lists such as picked pictures).
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row is the scroll view's single child; it is as wide as its items and as tall as the
        // view.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps a replaced adapter from rebuilding this row later.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        fill();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void fill() {
        // Every rebuild drops all item views; with no adapter the row stays empty.
        mRow.removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convert view is passed, so each item view is made anew on every rebuild, and all
            // items are created at once.
            mRow.addView(mAdapter.getView(i, null, mRow));
        }
    }
}

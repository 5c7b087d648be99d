/*
 * A flow layout whose children come from an Adapter. setAdapter moves the data observer from the
 * old adapter to the new one, and each change or invalidation drops all children and asks the
 * adapter for a new view at every position.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Flow layout of tags and time points; its children can come from an adapter, and are rebuilt
 * when the adapter's data changes.
 */
public class DDFlexBoxLayout extends FlexboxLayout {

	private Adapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public DDFlexBoxLayout(Context context) {
		super(context);
	}

	public DDFlexBoxLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		// Unregistering keeps the old adapter's later changes from rebuilding this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	private void populate() {
		removeAllViews();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so each rebuild creates every view anew.
				addView(mAdapter.getView(i, null, this));
			}
		}
	}
}

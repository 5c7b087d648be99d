/*
 * Extends the staggered MListView layout so that rows the adapter marks as component items are
 * laid out outside the column flow. For each position, isFixedView asks the adapter whether the
 * row is such an item, unwrapping a PLA_HeaderViewListAdapter first. Fixed rows are measured with
 * the list's own specs and skip the parent's added-item bookkeeping. They take their left, top,
 * bottom and width from mFixedColumn instead of a regular Column. The inner Column subclass also
 * counts fixed views when it computes or shifts a column's bounds, so fixed rows are included in
 * each column's extent.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * 瀑布流中的固定项不会参与瀑布计算
 *  
 */
public class WMListView extends MListView {

    public WMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setColumnNum(int columnNum) {
        // Non-positive counts fall back to two columns; each call rebuilds the column array with
        // new Column objects.
        if (columnNum > 0)
            mColumnNumber = columnNum;
        else
            mColumnNumber = 2;

        mColumns = new Column[getColumnNumber()];
        for (int i = 0; i < getColumnNumber(); i++) {
            mColumns[i] = new Column(i);
        }

        // A new FixedColumn is created with the columns, so fixed rows always have their own
        // position source after this call.
        mFixedColumn = new FixedColumn();
    }

    @Override
    protected void onMeasureChild(View child, int position, int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed rows get the list's measure specs unchanged instead of going through the parent's
        // column measuring.
        if (isFixedView(position)) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasureChild(child, position, widthMeasureSpec, heightMeasureSpec);
        }
    };

    @Override
    protected void onItemAddedToList(int position, boolean flow) {
        // Fixed rows skip the parent's bookkeeping for added items.
        if (!isFixedView(position))
            super.onItemAddedToList(position, flow);
    }

    @Override
    protected int getItemLeft(int position) {
        if (isFixedView(position)) {
            return mFixedColumn.getColumnLeft();
        }
        return super.getItemLeft(position);
    }

    @Override
    protected int getItemTop(int position) {
        if (isFixedView(position)) {
            // A fixed row starts at mFixedColumn's current bottom.
            return mFixedColumn.getBottom();
        }
        return super.getItemTop(position);
    }

    @Override
    protected int getItemBottom(int position) {
        if (isFixedView(position)) {
            // Mirrors getItemTop: a fixed row's bottom is taken from mFixedColumn's fixed top.
            return ((FixedColumn) mFixedColumn).getFixedColumnTop();
        }
        return super.getItemBottom(position);
    }

    @Override
    protected MListView.Column getNextColumn(boolean flow, int position) {
        // A position already stored in mItems keeps that column index, so a row stays in its
        // column on later layouts.
        int i = mItems.get(position, -1);
        if (i != -1) {
            return mColumns[i];
        }
        // New rows after the headers and fixed components fill the columns in order. With 1
        // header, 2 fixed components and 2 columns, position 3 gives i=0, position 4 gives i=1,
        // and position 5 gives i=2, which is not below 2. That position therefore takes
        // gettBottomColumn() when flow is true and getTopColumn() otherwise. Negative results
        // clamp to 0.
        i = Math.max(0, Math.max(0, position - getHeaderViewsCount() - getFixedComponentNum()));
        if (i < getColumnNumber()) {
            return mColumns[i];
        } else if (flow) {
            return gettBottomColumn();
        } else {
            return getTopColumn();
        }
    }

    @Override
    protected int getColumnWidth(int position) {
        if (isFixedView(position)) {
            return mFixedColumn.getColumnWidth();
        }
        return super.getColumnWidth(position);
    }

    /**
     * Bounds come from the child views currently attached rather than stored values. A child
     * counts toward this column when its left edge equals mColumnLeft, or when it is a fixed row,
     * checked both by view and by adapter position.
     */
    protected class Column extends MListView.Column {
        public Column(int index) {
            super(index);
        }

        @Override
        public int getBottom() {
            int bottom = Integer.MIN_VALUE;

            View view;
            Column column = Column.this;

            for (int i = 0, count = WMListView.this.getChildCount(); i < count; i++) {
                view = WMListView.this.getChildAt(i);
                int currentPostion = WMListView.this.getPositionForView(view);
                boolean isNotChange = view.getLeft() == column.mColumnLeft || WMListView.this.isFixedView(view) || WMListView.this.isFixedView(currentPostion);
                if (isNotChange) {
                    bottom = (bottom < view.getBottom() ? view.getBottom() : bottom);
                }
            }

            // If no matching child is attached, the column falls back to mSynchedBottom.
            if (bottom == Integer.MIN_VALUE)
                bottom = column.mSynchedBottom;

            return bottom;
        }

        @Override
        public void offsetTopAndBottom(int offset) {
            // A zero offset returns before walking the children.
            if (offset == 0)
                return;

            View view;
            Column column = Column.this;

            for (int i = 0, count = WMListView.this.getChildCount(); i < count; i++) {
                view = WMListView.this.getChildAt(i);
                int currentPostion = WMListView.this.getPositionForView(view);
                boolean isNotChange = view.getLeft() == column.mColumnLeft || WMListView.this.isFixedView(view) || WMListView.this.isFixedView(currentPostion);
                if (isNotChange) {
                    view.offsetTopAndBottom(offset);
                }
            }
        }

        @Override
        public int getTop() {
            int top = Integer.MAX_VALUE;

            View view;
            Column column = Column.this;

            for (int i = 0, count = WMListView.this.getChildCount(); i < count; i++) {
                view = WMListView.this.getChildAt(i);
                int currentPostion = WMListView.this.getPositionForView(view);
                boolean isNotChange = view.getLeft() == column.mColumnLeft || WMListView.this.isFixedView(view) || WMListView.this.isFixedView(currentPostion);
                if (isNotChange) {
                    top = (top > view.getTop() ? view.getTop() : top);
                }
            }

            // If no matching child is attached, the column falls back to mSynchedTop.
            if (top == Integer.MAX_VALUE)
                top = column.mSynchedTop;

            return top;
        }
    }

    /**
     * Header rows are subtracted first because the filter indexes positions in the wrapped
     * adapter; with two headers, list position 5 is asked as item 3. When there is no adapter, or
     * the adapter is not an IComponentItemFilter, no row is fixed.
     */
    public boolean isFixedView(int position) {
        position = position - getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        if (adapter == null)
            return false;

        if (adapter instanceof PLA_HeaderViewListAdapter) {
            ListAdapter listAdapter = ((PLA_HeaderViewListAdapter) adapter).getWrappedAdapter();
            if (!(listAdapter instanceof IComponentItemFilter))
                return false;
            IComponentItemFilter filter = (IComponentItemFilter) listAdapter;
            return filter.isComponentItem(position);
        } else if (adapter instanceof IComponentItemFilter) {
            IComponentItemFilter filter = (IComponentItemFilter) adapter;
            return filter.isComponentItem(position);
        } else {
            return false;
        }
    }

    /**
     * Uses the same adapter lookup as isFixedView and returns zero when there is no filter;
     * getNextColumn subtracts this count so column assignment starts after the fixed rows.
     */
    public int getFixedComponentNum() {
        ListAdapter adapter = getAdapter();
        if (adapter == null)
            return 0;

        if (adapter instanceof PLA_HeaderViewListAdapter) {
            ListAdapter listAdapter = ((PLA_HeaderViewListAdapter) adapter).getWrappedAdapter();
            if (!(listAdapter instanceof IComponentItemFilter))
                return 0;
            IComponentItemFilter filter = (IComponentItemFilter) listAdapter;
            return filter.getFixedComponentItemNum();
        } else if (adapter instanceof IComponentItemFilter) {
            IComponentItemFilter filter = (IComponentItemFilter) adapter;
            return filter.getFixedComponentItemNum();
        } else {
            return 0;
        }
    }
}

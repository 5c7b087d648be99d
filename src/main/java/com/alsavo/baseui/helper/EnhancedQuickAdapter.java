package com.alsavo.baseui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over rows of one layout: subclasses fill each row in convert(). With
 * showIndeterminateProgress(true) a loading row follows the data, and showing it asks for more
 * (loadData).
 */
public abstract class EnhancedQuickAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    private boolean displayIndeterminateProgress;

    public EnhancedQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    /** Fills one row; itemChanged is false when the row shows the same item as before. */
    protected abstract void convert(BaseAdapterHelper helper, T item, boolean itemChanged);

    /** Asked when the loading row shows: load the next page. */
    protected void loadData() {
    }

    @Override
    public int getCount() {
        return data.size() + (displayIndeterminateProgress ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= data.size() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            loadData();
            return convertView != null ? convertView : new ProgressBar(context);
        }
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        T item = getItem(position);
        boolean itemChanged = helper.getView().getTag(layoutResId) != item;
        helper.getView().setTag(layoutResId, item);
        convert(helper, item, itemChanged);
        return helper.getView();
    }

    public void addAll(List<T> elements) {
        if (elements != null) data.addAll(elements);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void showIndeterminateProgress(boolean display) {
        if (display == displayIndeterminateProgress) return;
        displayIndeterminateProgress = display;
        notifyDataSetChanged();
    }
}

/*
 * Feeds an AdapterView from one untyped item list guarded by a private lock, which the mutators
 * also wrap in the adapter's own monitor. Callers append, reset, remove or clear items, and each
 * such change calls notifyDataSetChanged so the view queries getCount and getView again. Row views
 * come from the delegate the first time and are cached in the view tag; after that setData rebinds
 * them to the item at the given position.
 */
package com.alsavo.manager.base.refreshlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomDataAdapter extends BaseAdapter {
    private final Object lock = new Object();
    protected Context context;
    protected CustomViewDelegate itemViewDelegate;
    protected List<Object> items;

    public CustomDataAdapter(CustomViewDelegate itemViewDelegate) {
        this.items = new ArrayList<>();
        this.itemViewDelegate = itemViewDelegate;
    }

    public synchronized void appendData(List<?> data) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * With isReset true the old items are dropped first, so data replaces the list; otherwise this
     * works like the one-argument append.
     */
    public synchronized void appendData(List<?> data, boolean isReset) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<>();
            }
            if (isReset) {
                items.clear();
            }
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public synchronized void removeItem(Object item) {
        synchronized (lock) {
            if (items != null) {
                items.remove(item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it skip the lock and only
     * show after notifyDataSetChanged.
     */
    public synchronized List<Object> getList() {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }
    }

    /**
     * 重置适配器的数据列表
     */
    public synchronized void clearData() {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return items == null ? 0 : items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<>();
                return null;
            }
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when an item ahead of it is inserted or
        // removed.
        return position;
    }

    /**
     * 数据刷新
     */
    @Override
    public void notifyDataSetChanged() {
        // Recreating the list here means getCount and getView never see null after a refresh.
        if (items == null) {
            items = new ArrayList<>();
        }
        super.notifyDataSetChanged();
    }


    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        BaseViewHolder holder = null;
        // A new row: the delegate builds the holder, and the view is tagged with it so that a
        // recycled view later finds its holder without rebuilding.
        if (convertView == null) {
            try {
                holder = itemViewDelegate.getItemView();
                convertView = holder.holder;
                convertView.setTag(holder);
            } catch (Exception e1) {
                // Failures while building a row are printed rather than thrown.
                e1.printStackTrace();
            }
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.setData(position, items.get(position));
        }
        return convertView;
    }
}

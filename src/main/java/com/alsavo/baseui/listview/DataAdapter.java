/*
 * Base list adapter that holds rows in a list of objects. Appending, removing and clearing each
 * change the list and then call notifyDataSetChanged, so the list redraws. Rows are built by a
 * ViewHolderDelegate, cached in each view's tag and bound with setData(position, item). Context,
 * module, list config and list view are stored for subclasses; this class never reads them.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter extends BaseAdapter {
    /**
     * Guards the item list; the mutators hold both this and lock, while getCount and getItem hold
     * only lock.
     */
    private final Object lock = new Object();
    protected List<Object> items;
    protected Context context;
    protected DDModule mModule;
    protected DDListConfig mListConfig;
    protected View listView;
    protected ViewHolderDelegate itemViewDelegate;

    public DataAdapter(Context context, DDModule module, DDListConfig listConfig) {
        items = new ArrayList<Object>();
        this.context = context;
        mModule = module;
        mListConfig = listConfig;
    }

    public DataAdapter(ViewHolderDelegate viewCreateBase) {
        items = new ArrayList<Object>();
        itemViewDelegate = viewCreateBase;
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public synchronized void appendData(List<?> list) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<Object>();
            }
            // A null list argument throws from addAll.
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public synchronized void appendData(List<?> list, boolean appendNew) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<Object>();
            }

            // true replaces the contents: with 3 items and a list of 2, the result has 2 items,
            // not 5.
            if (appendNew) {
                items.clear();
            }
            items.addAll(list);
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
     * Returns the list itself, so changes made through it skip notifyDataSetChanged.
     */
    public synchronized List<Object> getList() {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<Object>();
            }
            return items;
        }
    }

    public synchronized void clearData() {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<Object>();
            }
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (lock) {
            if (items == null) {
                // A null list is replaced with an empty one and null is returned; an out-of-range
                // position throws from get.
                items = new ArrayList<Object>();
                return null;
            }
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are removed.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // A null list is recreated before observers are told, so later reads find an empty list.
        if (items == null) {
            items = new ArrayList<Object>();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            try {
                // A null delegate or a failing getItemView is caught and printed, and the null
                // convertView is returned.
                viewHolder = itemViewDelegate.getItemView();
                convertView = viewHolder.holder;
                convertView.setTag(viewHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Recycled views carry the holder that was stored in their tag when they were first
            // built.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (viewHolder != null) {
            viewHolder.setData(position, items.get(position));
        }

        return convertView;
    }

}

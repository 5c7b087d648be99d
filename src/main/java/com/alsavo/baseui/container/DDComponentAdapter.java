/*
 * Feeds one DDComponentBean's cmpItems list to a list view. appendData keeps the first bean it
 * receives and afterwards only merges later beans' items into it; removeItem and clearData edit
 * that same list, and each of these changes ends in notifyDataSetChanged. Changes and reads go
 * through the lock object. getView builds rows through the ViewHolderDelegate and keeps each
 * ViewHolder in the row view's tag, so a recycled view is rebound rather than rebuilt.
 */
package com.alsavo.baseui.container;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.commons.v2.bean.DDComponentBean;

/**
 * 功能：把新的组件容器转变为ListView的数据适配器
 */
public class DDComponentAdapter extends DataAdapter {
    /**
     * Guards mComponentBean and its item list. The mutators also hold the adapter's own monitor
     * and take it first, then lock, so every path takes the two in the same order.
     */
    protected Object lock = new Object();
    protected View listView;// 需要添加的listview
    protected ViewHolderDelegate itemViewDelegate;

    /**
     * The delegate is kept here because getView calls it for every row that has no convertView to
     * reuse.
     */
    public DDComponentAdapter(ViewHolderDelegate itemViewDelegate) {
        super(itemViewDelegate);
        this.itemViewDelegate = itemViewDelegate;
    }

    @Override
    public void setListView(View listview) {
        this.listView = listview;
    }

    public DDComponentAdapter() {
        this(null);
    }

    protected DDComponentBean mComponentBean;

    /**
     * The first bean is stored as it is, so later appends add items into that first bean's own
     * list, and later beans' other fields are not taken over. Example: appending beans with 3 and
     * then 2 items leaves one stored bean with 5 items.
     */
    public synchronized void appendData(DDComponentBean data) {
        // In debug builds, logs the current stack to show which caller appended the data.
        if (DDBuildConfig.DEBUG) {
            Log.e("appendData", "its start");
            Thread.dumpStack();
            Log.e("appendData", "its end");
        }

        synchronized (lock) {
            if (mComponentBean == null) {
                mComponentBean = data;
            } else {
                mComponentBean.cmpItems.addAll(data.cmpItems);
            }
            notifyDataSetChanged();
        }
    }

    public DDComponentBean getDDComponentBean() {
        return mComponentBean;
    }

    /**
     * With isClean true the stored items are replaced by data's items. When nothing is stored yet,
     * data itself is stored whatever isClean says.
     */
    public synchronized void appendData(DDComponentBean data, boolean isClean) {
        synchronized (lock) {
            if (mComponentBean == null) {
                mComponentBean = data;
            } else {
                if (isClean) {
                    mComponentBean.cmpItems.clear();
                }
                mComponentBean.cmpItems.addAll(data.cmpItems);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public synchronized void removeItem(Object bean) {
        synchronized (lock) {
            if (mComponentBean != null) {
                mComponentBean.cmpItems.remove(bean);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public synchronized void clearData() {
        synchronized (lock) {
            if (mComponentBean != null) {
                mComponentBean.cmpItems.clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return mComponentBean != null ? mComponentBean.getCount() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (lock) {
            if (mComponentBean == null) {
                return null;
            }

            // position must lie in 0..size-1 of cmpItems; any other value throws from List.get.
            return mComponentBean.cmpItems.get(position);
        }
    }

    public int getPageOffset() {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The do/while(false) block can be left with break: a recycled view skips creation and
        // goes straight to binding.
        do {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                break;
            }

            holder = null;
            try {
                holder = itemViewDelegate.getItemView();
                convertView = holder.holder;
                convertView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
                // A row that cannot be built stops with an IllegalStateException instead of
                // returning a view with no holder.
                throw new IllegalStateException("Unable to create item view", e);
            }
        } while (false);

        if (holder != null) {
            // Binds the element of cmpItems at this position, the same element getItem returns.
            holder.setData(position, mComponentBean.cmpItems.get(position));
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are removed or inserted.
        return position;
    }

}

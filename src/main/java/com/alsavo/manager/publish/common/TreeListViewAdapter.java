/*
 * Base adapter for a tree shown as a flat, indented ListView. The constructor and setData sort all
 * nodes with TreeNodeHelper and derive the visible subset, and every position in this adapter is a
 * position in that visible subset. expandOrCollapse flips a node's expand flag and recomputes the
 * subset. Subclasses build row views in getConvertView. The constructor makes the adapter the
 * ListView's item-click listener, but leaves setAdapter to the caller.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.utils.TreeNodeHelper;

import java.util.List;

/**
 * 提供基本的适配器功能
 */
public abstract class TreeListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected Context context;
    protected ListView listView;
    /**
     * Every node in sorted order; expand flags live on these same objects.
     */
    protected List<ContentNodeBean> mAllNodes;
    /**
     * Nodes currently shown, rebuilt from mAllNodes after any change.
     */
    protected List<ContentNodeBean> mVisibleNodes;
    protected LayoutInflater inflater;

    public TreeListViewAdapter(Context context, ListView listView, List<ContentNodeBean> nodes, int sortMode) {
        this.context = context;
        this.listView = listView;
        mAllNodes = TreeNodeHelper.getSortedNodes(nodes, sortMode);
        mVisibleNodes = TreeNodeHelper.filterVisibleNodes(mAllNodes);
        inflater = LayoutInflater.from(context);
        // Installs this adapter as the click listener, replacing any listener the ListView already
        // had.
        listView.setOnItemClickListener(this);
    }

    public void setData(List<ContentNodeBean> nodes) {
        // Uses sort mode 0.
        setData(nodes, 0);
    }

    public void setData(List<ContentNodeBean> nodes, int sortMode) {
        mAllNodes = TreeNodeHelper.getSortedNodes(nodes, sortMode);
        mVisibleNodes = TreeNodeHelper.filterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentNodeBean node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Overrides any padding the subclass set. The left indent is in pixels, (level + 1) × 100,
        // so level 0 gets 100 and level 2 gets 300.
        convertView.setPadding((node.getLevel() + 1) * 100, 0, 3, 0);
        return convertView;
    }

    /**
     * 展开或折叠指定位置的节点
     */
    public void expandOrCollapse(int position) {
        ContentNodeBean n = mVisibleNodes.get(position);
        if (n != null) {
            // Leaves do nothing and trigger no refresh.
            if (n.isLeaf()) return;
            n.setExpand(!n.isExpand());
            // Rebuilding from all nodes hides or reveals the descendants of the toggled node;
            // positions of later rows shift as a result.
            mVisibleNodes = TreeNodeHelper.filterVisibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onTreeNodeClickListener != null) {
            ContentNodeBean currentNode = mVisibleNodes.get(position);
            onTreeNodeClickListener.setOnClick(currentNode, position);
        }
    }

    /**
     * Must return a non-null view, since getView sets padding on it right away.
     */
    public abstract View getConvertView(ContentNodeBean node, int position, View convertView, ViewGroup parent);

    public interface OnTreeNodeClickListener {
        void setOnClick(ContentNodeBean node, int position);
    }

    private OnTreeNodeClickListener onTreeNodeClickListener;

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }
}

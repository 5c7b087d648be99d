/*
 * A RecyclerView adapter that flattens a list of top-level tree nodes into adapter positions. Each
 * top-level node covers node.getCount() consecutive positions, and a position is resolved by
 * subtracting counts until it falls inside one node, which then maps the offset with getItem.
 * Subclasses bind rows in onBuildViewHolder. expand and collapse flip isExpanded and tell the
 * RecyclerView how many rows appeared or vanished.
 */
package com.alsavo.component.widget.input.adapter;

import android.support.v7.widget.RecyclerView;

import com.alsavo.component.widget.input.bean.DDTreeNode;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeRecyclerViewAdapter <VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    private List<DDTreeNode> mNodeList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // find the top-level node whose subtree covers this adapter position
        int basePosition = position;
        DDTreeNode currentNode = null;
        // Example: top-level counts 3 and 2 with position 4. 3 is not above 4, so basePosition
        // becomes 1. 2 is above 1, so the second node's getItem(1) is bound. The position handed
        // to onBuildViewHolder is this offset inside the top-level node, not the adapter position;
        // if no node covers it, the node is null.
        for(DDTreeNode node : mNodeList) {
            int nodeCount = node.getCount();
            if(nodeCount > basePosition) {
                currentNode = node.getItem(basePosition);
                break;
            }

            basePosition -= nodeCount;
        }
        onBuildViewHolder((VH) holder, basePosition, currentNode);
    }

    protected abstract void onBuildViewHolder(VH holder, int position, DDTreeNode node);

    @Override
    public final int getItemCount() {
        // The total is the sum of the top-level counts, or 0 before any node is added.
        int itemCount = 0;
        if(mNodeList != null && !mNodeList.isEmpty()) {
            for (DDTreeNode node : mNodeList) {
                itemCount += node.getCount();
            }
        }
        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Declared final, so every row uses the default view type.
        return super.getItemViewType(position);
    }

    public final DDTreeNode getItemNode(int position) {

        // This uses the same subtraction walk as onBindViewHolder and returns null once the
        // position passes the last node.
        int basePosition = position;

        for(DDTreeNode node : mNodeList) {
            int nodeCount = node.getCount();
            if(nodeCount > basePosition) {
                return node.getItem(basePosition);
            }

            basePosition -= nodeCount;
        }
        return null;
    }

    public void clear() {
        if(mNodeList != null) {
            mNodeList.clear();
        }
    }

    public void addNode(List<DDTreeNode> nodes) {
        addNode(null, nodes);
    }

    public void addNode(DDTreeNode parent, List<DDTreeNode> nodes) {
        // With a parent, the nodes go into that parent rather than mNodeList, and the top-level
        // list is created lazily. Null input is ignored, and no change is reported to the
        // RecyclerView.
        if(nodes != null) {
            if(parent != null) {
                parent.addNodes(nodes);
            } else {
                if(mNodeList == null) {
                    mNodeList = new ArrayList<>();
                }
                mNodeList.addAll(nodes);
            }
        }
    }

    public void addNode(DDTreeNode node) {
        addNode(null, node);
    }

    public void addNode(DDTreeNode parent, DDTreeNode node) {
        if(node != null) {
            if(parent != null) {
                parent.addNode(node);
            } else {
                if(mNodeList == null) {
                    mNodeList = new ArrayList<>();
                }
                mNodeList.add(node);
            }
        }
    }

    private int getNodePosition(DDTreeNode node) {
        // This is a linear search over every position comparing with equals. An absent node yields
        // 0, as if it were the first row.
        int count = getItemCount();
        for(int i=0; i<count; i++) {
            if(node.equals(getItemNode(i))) {
                return i;
            }
        }
        return 0;
    }

    public boolean expand(DDTreeNode node) {
        if(node != null && !node.isExpanded) {
            node.isExpanded = true;
            // One is subtracted so the node's own row is not counted. The new rows are reported
            // just after it; for example, a node at position 2 with count 4 inserts 3 rows at 3.
            int subCount = node.getCount() - 1;
            notifyItemRangeInserted(getNodePosition(node) + 1, subCount);

            return true;
        }
        return false;
    }

    public boolean collapse(DDTreeNode node) {
        if(node != null && node.isExpanded) {
            // The count is read while the node is still marked expanded, the same state expand
            // reads it in.
            int subCount = node.getCount() - 1;
            node.isExpanded = false;
            notifyItemRangeRemoved(getNodePosition(node) + 1, subCount);

            return true;
        }
        return false;
    }

}

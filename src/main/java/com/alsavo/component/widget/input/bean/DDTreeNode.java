package com.alsavo.component.widget.input.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree shown as rows: the node is one row, followed by its children's rows while it is
 * expanded.
 */
public class DDTreeNode<T> {

    public T data;
    public int level;
    public boolean isExpanded;
    private DDTreeNode<T> parent;
    private final List<DDTreeNode<T>> children = new ArrayList<>();

    public DDTreeNode(T data) {
        this.data = data;
    }

    public DDTreeNode<T> getParent() {
        return parent;
    }

    public List<DDTreeNode<T>> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void addNode(DDTreeNode<T> node) {
        node.parent = this;
        node.level = level + 1;
        children.add(node);
    }

    public void addNodes(List<DDTreeNode> nodes) {
        for (DDTreeNode node : nodes) {
            addNode(node);
        }
    }

    /**
     * Rows this node takes: itself, plus its children's rows when expanded.
     */
    public int getCount() {
        int count = 1;
        if (isExpanded) {
            for (DDTreeNode<T> child : children) {
                count += child.getCount();
            }
        }
        return count;
    }

    /**
     * The node shown at row position of this subtree (0 is this node), or null past its end.
     */
    public DDTreeNode<T> getItem(int position) {
        if (position == 0) {
            return this;
        }
        int base = position - 1;
        if (isExpanded) {
            for (DDTreeNode<T> child : children) {
                int count = child.getCount();
                if (base < count) {
                    return child.getItem(base);
                }
                base -= count;
            }
        }
        return null;
    }
}

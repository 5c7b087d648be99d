/*
 * Expandable group of child entries of any type, shown with a name and an int icon. It reports
 * itself as a group and starts collapsed.
 */
package com.alsavo.manager.preview.bean;

import java.util.List;

public class PreviewPageGroup<T> extends BasePageBean {
    private List<T> childs;
    private boolean isExpand = false;
    private int icon;

    public PreviewPageGroup(String name, int icon) {
        super();
        this.name = name;
        this.icon = icon;
    }

    public void setChilds(List<T> childs) {
        this.childs = childs;
    }

    public List<T> getChilds() {
        return childs;
    }

    /**
     * False for both a null and an empty child list.
     */
    public boolean hasChilds() {
        return childs != null && childs.size() > 0;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Flips the expanded flag on each call, so two calls restore the previous state.
     */
    public void onExpand() {
        this.isExpand = isExpand ? false : true;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}

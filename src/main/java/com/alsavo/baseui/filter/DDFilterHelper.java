/*
 * Coordinates filter menu views with a listener. changeFilter stores the new conditions before
 * notifying the listener, so getCurrentCondition already returns them during the callback.
 * openPanel and syncTitleState fan out over the registered menu views, and the current filter
 * beans are kept here for later reads.
 */
package com.alsavo.baseui.filter;

import com.alsavo.baseui.filter.view.DDFilterMenuView;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义了筛选条件组件的交互逻辑 <br>
 */
public class DDFilterHelper {

    /**
     * Views registered through addFilterView and read by syncTitleState and openPanel.
     */
    private List<DDFilterMenuView> filterViews = new ArrayList<DDFilterMenuView>();
    private IFilterChangeListener listener;
    private IOnCmpFilterClickListener cmpFilterClickListener;
    private ArrayList<DDConditionBean> conditions = new ArrayList<DDConditionBean>();
    private ArrayList<DDFilterBean> filterBeen = new ArrayList<DDFilterBean>();

    public void init() {
    }

    public void addFilterView(DDFilterMenuView view) {
        for (int i = 0; i < filterViews.size(); i++) {
            // Drops tag-0 views met while scanning, then appends the new view.
            if (filterViews.get(i).tag == 0) {
                filterViews.remove(i);
            }
        }
        filterViews.add(view);
    }

    public void unResigister() {
        // Clears the menu views only; listeners and conditions stay.
        filterViews.clear();
    }

    public void setOnFilteChangerListener(IFilterChangeListener listener) {
        this.listener = listener;
    }

    public void setOnCmpFilterClickListener(IOnCmpFilterClickListener listener) {
        this.cmpFilterClickListener = listener;
    }

    public IOnCmpFilterClickListener getOnCmpFilterClickListener() {
        return cmpFilterClickListener;
    }

    public void syncTitleState() {
        for (DDFilterMenuView filterView : filterViews) {
            filterView.syncTitleState();
        }
    }

    public void changeFilter(ArrayList<DDConditionBean> conditions, boolean reset) {
        setCurrentConditions(conditions);
        if (listener != null) {
            listener.onFilterChange(conditions, reset);
        }
    }

    public void openPanel(DDFilterBean filterBean) {
        for (DDFilterMenuView filterView : filterViews) {
            // Only views tagged 1 open the panel.
            if (filterView.tag == 1) {
                filterView.openPanel(filterBean);
            }
        }

    }

    public ArrayList<DDConditionBean> getCurrentCondition() {
        return conditions;
    }

    public void setCurrentConditions(ArrayList<DDConditionBean> conditions) {
        // Keeps the caller's list itself, so later changes to that list show through
        // getCurrentCondition.
        this.conditions = conditions;
    }

    public void updateFilterBeen(ArrayList<DDFilterBean> filterBeen) {
        this.filterBeen = filterBeen;
    }

    public ArrayList<DDFilterBean> getCurrFilterBeen() {
        return filterBeen;
    }
}

/*
 * Callbacks a refresh header receives as CustomRefreshLayout moves through a pull-to-refresh
 * cycle: begin, pull progress, release distance, refreshing and completion.
 */
package com.alsavo.manager.base.refreshlist;

/**
 * Refresh head callback interface
 *
 */
public interface MaterialHeadListener {
    public void onBegin(CustomRefreshLayout refreshLayout);

    public void onPull(CustomRefreshLayout refreshLayout, float progress);

    public void onRelease(CustomRefreshLayout refreshLayout, float overScrollTopDistance);

    public void onRefreshing(CustomRefreshLayout refreshLayout);

    public void onComlete(CustomRefreshLayout refreshLayout);

}

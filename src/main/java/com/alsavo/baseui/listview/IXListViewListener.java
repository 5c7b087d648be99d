/*
 * List callbacks for a refresh request and a load-more request.
 */
package com.alsavo.baseui.listview;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}

package com.alsavo.manager.base.refreshlist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh container of the manager's lists. A pull (or autoLoad/pullRefresh) calls
 * onRefresh; with load-more on, scrolling the RecyclerView inside to its end calls
 * onRefreshLoadMore. showContent ends either indicator and calls onfinish.
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {
    private CustomRefreshListener refreshListener;
    private boolean loadMore;
    private boolean loadingMore;
    private boolean overLay;

    public CustomRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(CustomRefreshListener listener) {
        refreshListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * Whether the refresh head is drawn over the content (the head of this layout always is).
     */
    public void setIsOverLay(boolean overLay) {
        this.overLay = overLay;
    }

    /** Shows the refresh indicator and loads the first page. */
    public void autoLoad() {
        pullRefresh();
    }

    public void pullRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Ends the refresh or load-more in progress. */
    public void showContent() {
        setRefreshing(false);
        loadingMore = false;
        if (refreshListener != null) {
            refreshListener.onfinish();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && loadMore && !loadingMore && !isRefreshing()
                            && !recyclerView.canScrollVertically(1) && refreshListener != null) {
                        loadingMore = true;
                        refreshListener.onRefreshLoadMore();
                    }
                }
            });
        }
    }
}

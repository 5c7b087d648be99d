/*
 * RecyclerViewLayout with paged loading. Any non-null adapter set on it is wrapped in a
 * PLRecyclerViewViewAdapter that mirrors the can-load-more flag and the load state. A scroll
 * listener asks the data listener for the next page. The loading flag prevents duplicate requests:
 * it is set when a request starts and cleared by loadMoreComplete or by setting any state other
 * than STATE_LOADING.
 */
package com.alsavo.baseui.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.alsavo.baseui.recyclerview.adapter.PLRecyclerViewViewAdapter;

public class PLRecyclerViewLayout extends RecyclerViewLayout {

    public static final int STATE_SUCCESS = 0;
    public static final int STATE_ERROR = -1;
    public static final int STATE_LOADING = 1;

    private PLRecyclerViewViewAdapter mPLRecyclerViewViewAdapter;

    public PLRecyclerViewLayout(Context context) {
        super(context);
        init();
    }

    public PLRecyclerViewLayout(Context context,
                                @NonNull RecyclerView.LayoutManager layout) {
        super(context, layout);
        init();
    }

    public PLRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getRecyclerView().addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                // Runs 300 ms later and rechecks the flags then, so several triggers within that
                // window start at most one request while the loading flag is set.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getCanLoadMore() && ! IsLoadingMore()) {
                            setIsLoadingMore(true);
                            setLoadMoreState(STATE_LOADING);
                            // Until loadMoreComplete or a non-loading setLoadMoreState is called,
                            // the loading flag stays set and no further page is requested.
                            getDataLoadListener().onLoadData(PLRecyclerViewLayout.this, false);
                        }
                    }
                }, 300);
            }
        });
    }


    @Override
    public void updateCover() {
        super.updateCover();
        // The wrapper is refreshed too, since it is what the RecyclerView actually shows.
        if (mPLRecyclerViewViewAdapter != null)
            mPLRecyclerViewViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreComplete() {
        super.loadMoreComplete();
        setIsLoadingMore(false);
    }

    public void setLoadMoreState(int state) {
        if (mPLRecyclerViewViewAdapter != null)
            mPLRecyclerViewViewAdapter.setState(state);
        // Only STATE_LOADING keeps the flag; STATE_SUCCESS or STATE_ERROR clears it so scrolling
        // can trigger another load.
        setIsLoadingMore(state == STATE_LOADING);
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        super.setCanLoadMore(canLoadMore);
        if (mPLRecyclerViewViewAdapter != null)
            mPLRecyclerViewViewAdapter.setShowMore(canLoadMore);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The wrapper starts with the current can-load-more flag; a null adapter is passed through
        // unwrapped.
        if (adapter != null) {
            mPLRecyclerViewViewAdapter = new PLRecyclerViewViewAdapter(getContext(), adapter);
            mPLRecyclerViewViewAdapter.setShowMore(getCanLoadMore());
            super.setAdapter(mPLRecyclerViewViewAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }
}

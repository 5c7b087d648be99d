/*
 * Wraps a RecyclerView in a pull-to-refresh frame plus a cover layer that shows loading, empty,
 * failure and reconnect states over the list. init() inflates the layout, sets up the
 * PtrFrameLayout with a DefaultRefreshHeader, and wires the cover's retry clicks to refreshData().
 * Loading goes through a DataLoadListener: refreshData() posts onLoadData(this, true) after a
 * short delay, and the caller reports back with showData, showFailure or updateCover, which choose
 * between the list and a cover state from the adapter's item count. Delayed work runs on a Handler
 * created with the view, and release() removes the pending refresh and auto-load posts.
 */
package com.alsavo.baseui.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.v7.widget.DDRecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.recyclerview.decoration.HorizontalDividerItemDecoration;
import com.alsavo.baseui.recyclerview.header.DefaultRefreshHeader;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.zoomview.Zoomable;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrSimpleUIHandler;

/**
 * employ PtrFrameLayout to package RecyclerView
 */
public class RecyclerViewLayout extends LinearLayout {
    private static final String TAG = "RecyclerViewLayout";
    private DDRecyclerView mRecyclerView;
    private PtrFrameLayout mPtr;
    private DDCoverLayer mCoverLayer;
    /**
     * Receives onLoadData(this, true) from refreshData; while it is null refreshData posts
     * nothing.
     */
    private DataLoadListener<RecyclerViewLayout> mDataLoadListener;
    // define handler
    private Handler mHandler = new Handler();
    // stop runnable
    private Runnable mStopRunnable = new Runnable() {

        // Ends the pull-to-refresh animation; showFailure posts this on the view's own queue after
        // DELAY, not through mHandler.
        @Override
        public void run() {
            callOnComplete();
        }
    };
    /**
     * Milliseconds waited before a refresh request reaches the listener and before showFailure
     * ends the refresh animation.
     */
    private static final long DELAY = 300L;
    private DefaultRefreshHeader mRefreshHeader;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The three load-more flags are only stored and read back through their accessors; no other
     * code in this class reads them.
     */
    private boolean isLoadingMore = false;
    private boolean canLoadMorePage = false;
    private boolean canLoadMoreCmp = false;

    /**
     * mLayoutManager must be assigned before init(), because init() applies it to the RecyclerView
     * as soon as that view is found.
     */
    public RecyclerViewLayout(Context context, @NonNull RecyclerView.LayoutManager manager) {
        super(context);
        mLayoutManager = manager;
        init();
    }

    /**
     * mRefreshHeader is created by initPtr during every constructor, so the header setters can be
     * called on any constructed instance.
     */
    public void setSimpleUIHandler(PtrSimpleUIHandler handler) {
        mRefreshHeader.setSimpleUIHandler(handler);
    }

    public RecyclerViewLayout(Context context) {
        // LinearLayoutManager built from just a context lays items out vertically.
        this(context, new LinearLayoutManager(context));
    }

    public void setCanLoadMore(boolean isCan) {
        this.canLoadMorePage = isCan;
    }

    public boolean getCanLoadMore() {
        return canLoadMorePage;
    }

    public void setCanLoadMoreCmp(boolean isCan) {
        this.canLoadMoreCmp = isCan;
    }

    public boolean getCanLoadMoreCMp() {
        return canLoadMoreCmp;
    }

    public void setIsLoadingMore(boolean isLoading) {
        this.isLoadingMore = isLoading;
    }

    public boolean IsLoadingMore() {
        return isLoadingMore;
    }

    /**
     * In this constructor mLayoutManager is still null, so init() leaves the RecyclerView without
     * a layout manager until setLayoutManager is called.
     */
    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * RecyclerViewLayout init
     */
    private void init() {
        // inflate view
        LayoutInflater.from(getContext()).inflate(R.layout.r_list_layout, this, true);
        // The layout is inflated with attachToRoot true, so its views become children of this
        // layout and findViewById can reach them.
        this.mPtr = (PtrFrameLayout) this.findViewById(R.id.ptr);
        initPtr();
        // init mRecyclerView
        mRecyclerView = (DDRecyclerView) this.findViewById(R.id.r_recycler_view);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (mLayoutManager != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
        mRecyclerView.setHasFixedSize(true);
        // The refresh frame stays hidden until updateCover finds items; showData alone does not
        // make it visible.
        mPtr.setVisibility(View.GONE);
        //init mCoverLayer
        this.mCoverLayer = (DDCoverLayer) this.findViewById(R.id.coverlayer_layout);

        // Shared retry handler for the empty, failure and reconnect covers: show the loading
        // cover, hide the refresh frame, then request data again.
        View.OnClickListener reloadOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCoverLayer.showLoading();
                mPtr.setVisibility(View.GONE);
                refreshData();
            }
        };
        mCoverLayer.setEmptyClickListener(reloadOnClickListener);
        mCoverLayer.setFailureClickLisntener(reloadOnClickListener);
        mCoverLayer.setReConnectClickListener(reloadOnClickListener);
    }

    public void setLayoutManager(RecyclerView.LayoutManager mLayoutManager) {
        this.mRecyclerView.setLayoutManager(mLayoutManager);
    }

    public void updateRefreshTime(String text) {
        mRefreshHeader.updateRefreshTime(text);
    }


    public RecyclerView.LayoutManager getLayoutManager() {
        return this.mRecyclerView.getLayoutManager();
    }

    /**
     * init ptr
     */
    private void initPtr() {
        mRefreshHeader = new DefaultRefreshHeader(getContext());
        // ptr init beign
        mPtr.disableWhenHorizontalMove(true);
        // The header stays in its refreshing state for at least 1000 ms; closing the header takes
        // 400 ms and the rebound 1000 ms.
        mPtr.setLoadingMinTime(1000);
        // closing duration
        mPtr.setDurationToCloseHeader(400);
        // rebound duration
        mPtr.setDurationToClose(1000);
        //set header view
        mPtr.setHeaderView(mRefreshHeader);
        // The header is registered both as the header view and as a UI handler, so it receives the
        // frame's pull and refresh state changes.
        mPtr.addPtrUIHandler(mRefreshHeader);
        // false: the header can overlay content and move with the content
        // true: the header can't overlay content but the basement of content can move.
        mPtr.setPinContent(false);
        mPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start when the default content check allows it or when the first
                // item sits flush at the list's top.
                return super.checkCanDoRefresh(frame, content, header) || containsGoneViewOnTop();
            }
        });
    }

    /**
     * Check whether the first child of the list sits flush at the top, so that pull-down refresh can start.
     */
    private boolean containsGoneViewOnTop() {
        //If the first two items are completely displayed on the screen
        int position = findFirstCompletelyVisibleItemPosition();
        // A first fully visible position above 1 means the list is scrolled down, so refresh is
        // refused here; positions 0 and 1 go on to the flush check.
        if (position > 1) {
            return false;
        }
        boolean result = false;
        // Reads the first attached child, so at least one child must be on screen; its top minus
        // the RecyclerView's top padding and its own top margin must be 0, e.g. padding 48, margin
        // 0 and top 48 give 0 and count as flush.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mRecyclerView.getChildAt(0).getLayoutParams();
        //The difference between top and the measured height is 0, which is 0 of the visible height.
        if (mRecyclerView.getChildAt(0).getTop() - mRecyclerView.getPaddingTop() - lp.topMargin == 0) {
            result = true;
        }
        return result;
    }

    /**
     * Disabling the frame turns off pull-to-refresh gestures; setZoomTarget also calls this with
     * false.
     */
    public void setRefreshEnable(boolean enable) {
        mPtr.setEnabled(enable);
    }

    /**
     * Values from the last setPadding call; the getters below return these rather than this
     * layout's own padding, since setPadding never passes them to the superclass.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
        // The child views may still be null if setPadding runs before init() has looked them up.
        if(mRecyclerView!=null) {
            // With clipToPadding off, items scroll through the padded area instead of being cut
            // off at its edge.
            mRecyclerView.setClipToPadding(false);
            mRecyclerView.setPadding(left, top, right, bottom);
        }
        if (mCoverLayer != null) {
            // The cover takes only the top and bottom values, so it keeps the full width.
            mCoverLayer.setPadding(0, top, 0, bottom);
        }
        if (mPtr != null && mPtr.getHeaderView() != null) {
            // The refresh header moves down by the top padding (through its margin), below what covers the list's top.
            ((MarginLayoutParams) mPtr.getHeaderView().getLayoutParams()).topMargin = top;
            // Changing the header's layout params in place has no effect until the next layout
            // pass, hence requestLayout.
            mPtr.requestLayout();
        }
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * Created once on the first refreshData with a listener set and reused, which lets release()
     * remove it by identity.
     */
    Runnable refreshDataRunnable;

    /**
     * execute refreshData
     */
    public void refreshData() {
        if (mDataLoadListener != null) {
            if (refreshDataRunnable == null) {
                refreshDataRunnable = () -> {
                    mDataLoadListener.onLoadData(this, true);
                    // After notifying the listener, the runnable empties the piano_checked
                    // preferences file; apply() writes the change asynchronously.
                    if (getContext().getSharedPreferences("piano_checked", Context.MODE_PRIVATE) != null) {
                        getContext().getSharedPreferences("piano_checked", Context.MODE_PRIVATE).edit().clear().apply();
                    }
                };
            }
            // Each call posts again without removing an earlier post, so two calls within DELAY
            // run onLoadData twice.
            mHandler.postDelayed(refreshDataRunnable, DELAY);
        }
    }

    public void setDivider(@ColorInt int color, int size) {
        // Each call adds another decoration to the list; earlier dividers stay in place.
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(color).size(size).build());
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public int findFirstVisiblePosition() {
        // Position queries are delegated to RVPositionHelper with the wrapped RecyclerView.
        return RVPositionHelper.findFirstVisiblePosition(mRecyclerView);
    }

    public int findLastVisiblePosition() {
        return RVPositionHelper.findLastVisiblePosition(this.mRecyclerView);
    }

    public DDRViewHolder getHolderByPosition(int position) {
        return RVPositionHelper.getHolderByPosition(this.mRecyclerView, position);
    }

    public int findFirstVisiblePositionOffset(int position, final int offset) {
        return RVPositionHelper.findFirstVisiblePositionOffset(this.mRecyclerView, position, offset);
    }

    /**
     * Determine the absolute position of the first item currently completely visible on the screen.
     */
    private int findFirstCompletelyVisibleItemPosition() {
        return RVPositionHelper.findFirstCompletelyVisibleItemPosition(mRecyclerView);
    }

    private Runnable autoLoadRunnable;

    /**
     * auto load data
     */
    public void autoLoad() {
        // refresh data
        if (autoLoadRunnable == null) {
            // Only the first call schedules anything: the runnable stays non-null afterwards, so
            // later calls, even after release(), do nothing; autoRefresh runs 500 ms later.
            autoLoadRunnable = () -> mPtr.autoRefresh(true);
            mHandler.postDelayed(autoLoadRunnable, 500L);
        }
    }

    public void loadMoreComplete() {
    }

    /**
     * set progress bar color
     */
    public void setProgressBarColor(int color) {
        mCoverLayer.setProgressColor(color);
    }

    public void setThemeColor(int color) {
        if (mRefreshHeader != null) {
            mRefreshHeader.setThemeColor(color);
        }
    }

    public void setEmptyImage(int resId) {
        mCoverLayer.setEmptyImg(resId);
    }

    public void setAllowRefresh(boolean allow) {
        mCoverLayer.setAllowRefresh(allow);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setDataLoadListener(DataLoadListener<RecyclerViewLayout> mDataLoadListener) {
        this.mDataLoadListener = mDataLoadListener;
    }

    public DataLoadListener<RecyclerViewLayout> getDataLoadListener() {
        return mDataLoadListener;
    }


    public void updateCover() {
        // Requires an adapter; zero items shows the empty cover, otherwise the refresh frame and
        // list become visible and the cover's hideAll is called.
        if (0 == mRecyclerView.getAdapter().getItemCount()) {
            showEmpty();
        } else {
            mPtr.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mCoverLayer.hideAll();
        }
    }

    /**
     * call onComplete method
     */
    private void callOnComplete() {
        // Run by mStopRunnable after showFailure's delay.
        mPtr.refreshComplete();
        loadMoreComplete();
    }

    public void refreshComplete() {
        mPtr.refreshComplete();
    }

    public void showData(boolean hasRefresh) {
        // Same choice as updateCover but leaves the refresh frame's visibility alone; hasRefresh
        // true also ends the pull-to-refresh animation.
        if (0 == mRecyclerView.getAdapter().getItemCount()) {
            showEmpty();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mCoverLayer.hideAll();
        }
        if (hasRefresh) {
            mPtr.refreshComplete();
        }
        loadMoreComplete();
    }

    public void showFailure() {
        // The refresh animation ends DELAY ms later; the failure cover appears only when the
        // adapter is empty, so loaded items stay on screen.
        postDelayed(mStopRunnable, DELAY);
        if (0 == mRecyclerView.getAdapter().getItemCount()) {
            mCoverLayer.showFailure();
        }
    }

    public void showEmpty() {
        // The empty, loading and reconnect states hide only the list; the refresh frame keeps
        // whatever visibility it had.
        mRecyclerView.setVisibility(View.GONE);
        mCoverLayer.showEmpty();
    }

    public void showLoading() {
        mRecyclerView.setVisibility(View.GONE);
        mCoverLayer.showLoading();
    }

    public void showReConnect() {
        mRecyclerView.setVisibility(View.GONE);
        mCoverLayer.showReConnect();
    }

    public void setRefreshStatusCallback(RefreshStatusCallback callback) {
        mRefreshHeader.setRefreshStatusCallback(callback);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.mRecyclerView.setAdapter(adapter);
    }

    public void setZoomTarget(Zoomable zoomable) {
        // Pull-to-refresh is switched off before the list's scroll and touch events are forwarded
        // to the zoomable.
        setRefreshEnable(false);
        mRecyclerView.setScrollListener(zoomable);
        mRecyclerView.setTouchEventListener(zoomable);
    }

    public void release() {
        // Removes pending auto-load and refresh posts from mHandler; mStopRunnable was posted on
        // the view itself and is not touched here.
        if (autoLoadRunnable != null) {
            mHandler.removeCallbacks(autoLoadRunnable);
        }
        if (refreshDataRunnable != null) {
            mHandler.removeCallbacks(refreshDataRunnable);
        }
    }

}

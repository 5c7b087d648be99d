/*
 * Adds pull-to-refresh to a ScrollView by stacking an XHeader above a vertical dataView inside one
 * container, which is the ScrollView's only child. dispatchTouchEvent tracks the finger. While the
 * view is at the top, downward moves grow the header by the delta divided by OFFSET_RADIO. On
 * release, a header taller than mHeaderViewHeight switches to refreshing and calls the
 * IXListViewListener's onRefresh. The header then animates back through mScroller, whose values
 * computeScroll applies, and stopRefresh later collapses it. Callers add content with addDataView,
 * and setChange reports each vertical scroll offset change.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.HashMap;

public class XScrollerView extends ScrollView {

    /**
     * A value of -1 means there is no previous position; it is reset on every event other than
     * down or move.
     */
    public float mLastY = -1; // save event y
    public Scroller mScroller; // used for scroll back
    public AbsListView.OnScrollListener mScrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    public IXListViewListener mListViewListener;

    // -- header view
    public XHeader mHeaderView;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private View mHeaderViewContent;
    protected LinearLayout dataView;

    /**
     * Pull threshold: a release beyond it starts a refresh, and during a refresh the header
     * settles back to it.
     */
    public int mHeaderViewHeight; // header view's height

    public boolean mEnablePullRefresh = true;
    public boolean mPullRefreshing = false; // is refreashing.

    private LinearLayout container;
    public String refresh_time;

    /**
     * Selects what computeScroll animates; only SCROLLBACK_HEADER is ever assigned here.
     */
    public int mScrollBack;
    public final static int SCROLLBACK_HEADER = 0;
    public final static int SCROLLBACK_FOOTER = 1;

    private final static int SCROLL_DURATION = 300; // scroll back duration
    /**
     * For example, a 90 px finger move grows the header by 50 px.
     */
    public final static float OFFSET_RADIO = 1.8f; // support iOS like pull feature.

    public XScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // init header view
        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        // The header and data sit in one container so that the header scrolls together with the
        // content.
        addView(container);
        mHeaderView = new XHeader(context);
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderViewHeight = DDScreenUtils.toDip(55);

        container.addView(mHeaderView);
        dataView = new LinearLayout(context);
        dataView.setOrientation(LinearLayout.VERTICAL);
        dataView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(dataView);
        setFadingEdgeLength(0);
    }

    /**
     * enable or disable pull down refresh feature.
     * 
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Re-enabling does not make the content visible again here.
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Acts only while refreshing: it collapses the header over 500 ms and sets header state 3.
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight(500);
            mHeaderView.setState(3);
        }
    }

    public void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    public void updateHeaderHeight(float delta) {
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());

        // Sets state 1 once taller than the threshold and 0 otherwise. This is skipped during a
        // refresh so that the refreshing state is kept.
        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(1);
            } else {
                mHeaderView.setState(0);
            }
        }
        // Scrolls to the top so the growing header stays in view.
        fullScroll(ScrollView.FOCUS_UP);
    }

    public void addDataView(View v) {
        dataView.addView(v);
    }

    public void removeDataView(int index) {
        // Indices at or past the child count are ignored.
        if (dataView.getChildCount() > index) {
            dataView.removeViewAt(index);
        }
    }

    public void removeDataView(View view) {
        dataView.removeView(view);
    }

    /**
     * reset header view's height.
     */
    public void resetHeaderHeight(int dur) {
        int height = mHeaderView.getVisiableHeight();
        // Does nothing while refreshing with the header at or below the threshold. Otherwise it
        // animates to 0, or to mHeaderViewHeight when refreshing: refreshing at 120 px with a 100
        // px threshold moves by -20 to 100.
        if (mPullRefreshing == false || height > mHeaderViewHeight) {
            int finalHeight = 0; // default: scroll back to dismiss header.
            // is refreshing, just scroll back to show all the header.
            if (mPullRefreshing && height > mHeaderViewHeight) {
                finalHeight = mHeaderViewHeight;
            }
            mScrollBack = SCROLLBACK_HEADER;
            // The scroller's Y here is a header height, not a scroll offset; computeScroll copies
            // it to the header on each frame.
            mScroller.startScroll(0, height, 0, finalHeight - height, dur);
            // trigger computeScroll
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Every finger lift starts polling for the scroll to settle.
            check();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                final float deltaY = ev.getRawY() - mLastY;
                // Grows the header when at the top and pulling down, or whenever the header is
                // already open, so an upward move while it is open shrinks it.
                if (getScrollY() == 0 && deltaY > 0
                        || mHeaderView.getVisiableHeight() > 0) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                mLastY = ev.getRawY();
                break;
            default:
                mLastY = -1; // reset
                // Covers up, cancel and any other action. A release beyond the threshold enters
                // state 2 and calls onRefresh, but not while a refresh is already running.
                if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                    mHeaderView.setState(2);
                    if (mListViewListener != null && !mPullRefreshing) {
                        mListViewListener.onRefresh();
                    }
                    mPullRefreshing = true; // is refreshing.
                }
                // Runs on every such event, so the header either collapses or settles at the
                // threshold.
                resetHeaderHeight(SCROLL_DURATION);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Last scroll offset sampled by check.
     */
    private int y;
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            check();
        }
    };

    // polls the scroll position until it stops changing, then calls stop()
    private void check() {
        // Samples are 500 ms apart, so 340 followed by 340 counts as settled.
        if (y == getScrollY()) {
            stop();
        } else {
            y = getScrollY();
            checkHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Does nothing here; a subclass can override it to react once scrolling has settled.
     */
    protected void stop() {

    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) { // may return false, return true means scroll not finished.
            // Only header animations are applied, but every step still triggers a redraw and the
            // OnXScrollListener callback.
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setRefreshTime(String time) {
        // Stores the raw string and hands the header the form returned by DDUtil.getRefrshTime.
        refresh_time = time;
        mHeaderView.setRefreshTime(DDUtil.getRefrshTime(time));
    }

    public interface ScrollerChange {
        void change(float scrollY);
    }

    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        public void onXScrolling(View view);
    }

    private ScrollerChange change;

    public void setChange(ScrollerChange change) {
        this.change = change;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports only vertical changes; horizontal-only scrolls are skipped.
        if (change != null && t != oldt) {
            change.change(t);
        }
    }

    // ---刷新
    public void showRefreshProgress() {
        // Opens the header at threshold height in the refreshing state without a gesture and does
        // not call onRefresh.
        if (!mPullRefreshing) {
            MLog.log("showRefreshProgress:" + mHeaderViewHeight);
            mPullRefreshing = true;
            mHeaderView.setState(2);
            mHeaderView.setVisiableHeight(mHeaderViewHeight);
        }
    }

    public void setProgressBarColor(int color) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The colour reaches the header's progress indicator under the "color" key.
        params.put("color", color);
        mHeaderView.setProgressParams(params);
    }

}

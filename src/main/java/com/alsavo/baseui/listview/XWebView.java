/*
 * Adds pull-to-refresh to a web page: a vertical layout stacks a header (XHeader2) above a
 * DDWebView. dispatchTouchEvent follows the finger's raw Y; while the page is scrolled to its top
 * and the finger moves down, or the header is already showing, the header grows by the move
 * divided by OFFSET_RADIO. On release, a header taller than mHeaderViewHeight switches to state 2
 * and fires onRefresh once, guarded by mPullRefreshing. resetHeaderHeight then starts a Scroller
 * whose Y is the header height, and computeScroll applies it frame by frame; stopRefresh clears
 * the flag and animates the header closed.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDWebView;

import java.util.HashMap;

public class XWebView extends LinearLayout {
	// pull down to refresh
	public static final int SCROLLBACK_HEADER = 0;
	public static final int SCROLLBACK_FOOTER = 1;
	public static final float OFFSET_RADIO = 1.8f;
	public static final int PULL_LOAD_MORE_DELTA = 50; // critical value

	private static final int SCROLL_DURATION = 300;

	public int mTotalItemCount;

	public float mLastY = -1; // save event y

	public int mScrollBack; // using for scroll back

	public AbsListView.OnScrollListener mScrollListener; // user's scroll
															// listener
	public boolean mEnablePullRefresh = true;
	public boolean mPullRefreshing = false; // is refreashing.
	public IXListViewListener mListViewListener;

	// header view
	public XHeader2 mHeaderView;
	public int mHeaderViewHeight; // header view's height
	private View mHeaderViewContent;

	public Scroller mScroller; // used for scroll back

	public String refresh_time;

	private ScrollerChange change;
	/**
	 * Holds the page content; its web scroll position decides whether a downward drag pulls the
	 * header.
	 */
	protected DDWebView dataView;

	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	/**
	 * @Title: setPullRefreshEnable
	 * @Description: 设置是否可以下拉
	 * @param @param pullRefreshEnable
	 * @return void
	 */
	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		mEnablePullRefresh = pullRefreshEnable;
		if (!mEnablePullRefresh) { // disable, hide the content
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The flag is cleared first so resetHeaderHeight skips its early return and animates
			// the header to 0 over 500 ms.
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
		// The delta is truncated to int: a 9 px finger move gives 9 / 1.8 = 5 px of extra header.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// While refreshing, the header state stays 2; otherwise it is 1 above the threshold and 0
		// at or below it.
		if (mEnablePullRefresh && !mPullRefreshing) {
			// update the arrow
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(1);
			} else {
				mHeaderView.setState(0);
			}
		}
	}

	public void addDataView(View v) {
		dataView.addView(v);
	}

	/**
	 * @Title: resetHeaderHeight
	 * @Description: 下拉结束,恢复位置(下拉完成结果)
	 * @param @param duration 时长
	 * @return void
	 */
	public void resetHeaderHeight(int duration) {
		int height = mHeaderView.getVisiableHeight();
		// Refreshing with the header at or under full height: it is left where it is, with no
		// animation.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, duration);
		// trigger computeScroll
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 不可以下拉刷新
		if (!mEnablePullRefresh) {
			return super.dispatchTouchEvent(ev);
		}
		// getAction is not masked, so pointer-down and pointer-up values fall to the default
		// branch along with up and cancel.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if (refresh_time != null) {
				mHeaderView.setRefreshTime(DDUtil.getRefrshTime(refresh_time));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 marks that no baseline exists, so the first move after a reset gives a delta of
			// 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			final float deltaY = ev.getRawY() - mLastY;
			int webScrollY = dataView.getWebScrollY();
			DDLog.i("x5WebView", "x5WebView.getWebScrollY() >>>>> ", webScrollY);

			mLastY = ev.getRawY();
			// No return here, so the move still reaches the children through super while the
			// header is pulled.
			if ((webScrollY == 0 && deltaY > 0) || (mHeaderView.getVisiableHeight() > 0)) {
				// the page is at the top, header has shown or pull down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1; // reset
			// invoke refresh
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(2);
				if (mListViewListener != null && !mPullRefreshing) {
					mListViewListener.onRefresh();
				}
				mPullRefreshing = true;
			}
			resetHeaderHeight(SCROLL_DURATION);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// postInvalidate keeps computeScroll running each frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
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

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScrolling when header/footer scroll back.
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * @Title: initWithContext
	 * @Description: 初始化 view
	 * @param @param context
	 * @return void
	 */
	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		setOrientation(LinearLayout.VERTICAL);
		// init header view
		mHeaderView = new XHeader2(context);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderViewHeight = DDScreenUtils.toDip(55);

		mHeaderView.setVisiableHeight(0);
		// Added before dataView, so in the vertical layout the header sits above the page and
		// starts hidden at height 0.
		addView(mHeaderView);
		dataView = new DDWebView(context, null);
		dataView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(dataView);

		mHeaderView.setState(3);
	}

	public interface ScrollerChange {
		public void change(float t);
	}

	public void setChange(ScrollerChange s) {
		change = s;
	}

	public void setRefreshTime(String time) {
		refresh_time = time;
		mHeaderView.setRefreshTime(DDUtil.getRefrshTime(refresh_time));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is this layout's own scroll Y; listeners hear only real changes.
		if (change != null && t != oldt) {
			change.change(t);
		}
	}

	public DDWebView getDataView() {
		return dataView;
	}

	public void setProgressParams(HashMap<String, Object> params) {
		mHeaderView.setProgressParams(params);
	}

	/**
	 * Shows the header fully open in state 2 without calling onRefresh; does nothing when already
	 * refreshing.
	 */
	public void showRefreshProgress() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setState(2);
		mHeaderView.setVisiableHeight(mHeaderViewHeight);

	}

	/**
	 * @Title:showHeaderNormal
	 * @Description:显示head未刷新状态
	 */
	public void showHeaderNormal() {
		// Resets the header to state 0 and hides it at once, with no animation, and leaves
		// mPullRefreshing unchanged.
		mHeaderView.setState(0);
		mHeaderView.setVisiableHeight(0);
	}
}

/*
 * A ScrollView that puts a pull-to-refresh header above a padded vertical data area.
 * dispatchTouchEvent tracks the finger's raw Y and, while the content is at the top, grows or
 * shrinks the header by the drag distance. On release past the header threshold it enters the
 * refreshing state and calls onRefresh on the listener. resetHeaderHeight starts a Scroller
 * animation that computeScroll applies to the header frame by frame. The owner must call
 * stopRefresh to leave the refreshing state, and scroll offset changes are reported through
 * ScrollerChange.
 */
package com.alsavo.app.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.alsavo.baseui.listview.IXListViewListener;
import com.alsavo.baseui.utils.DDScreenUtils;

public class WeatherScrollerView extends ScrollView {
	/**
	 * 头部与数据区的容器
	 */
	private LinearLayout container;
	/**
	 * 列表数据
	 */
	protected LinearLayout dataView;
	public String refresh_time;
	/**
	 * 滚动位置变化回调接口
	 */
	public interface ScrollerChange {
		void change(float top);
	}

	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * Drag distance is divided by this before it reaches the header, so a 90 px finger move grows
	 * the header by 50 px.
	 */
	public static final float OFFSET_RADIO = 1.8f;

	public static final int SCROLLBACK_HEADER = 0;
	public static final int SCROLLBACK_FOOTER = 1;

	public static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Raw Y of the previous touch event; it is reset to -1 whenever a gesture ends.
	 */
	public float mLastY = -1;
	public Scroller mScroller;
	public AbsListView.OnScrollListener mScrollListener;

	public IXListViewListener mListViewListener;

	public WeatherHeaderView mHeaderView;
	/**
	 * Threshold height: dragging the header past it arms a refresh, and while refreshing the
	 * header settles back to exactly this height.
	 */
	public int mHeaderViewHeight;

	/**
	 * Tells computeScroll what the running Scroller animation drives; only SCROLLBACK_HEADER is
	 * applied, to the header height.
	 */
	public int mScrollBack;

	public int mTotalItemCount;

	public boolean mEnablePullRefresh = true;
	public boolean mPullRefreshing = false;

	public WeatherScrollerView(Context context) {
		super(context);
		initWithContext(context);
	}

	public WeatherScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context, attrs);
	}

	public WeatherScrollerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context, attrs);
	}

	private void initWithContext(Context context) {
		initWithContext(context, null);
	}

	/**
	 * Builds the single child the ScrollView allows: a vertical container holding the header first
	 * and dataView below it.
	 */
	public void initWithContext(Context context, AttributeSet attrs) {
		mScroller = new Scroller(context, new DecelerateInterpolator());

		mHeaderView = new WeatherHeaderView(context);
		mHeaderViewHeight = DDScreenUtils.toDip(60);

		container = new LinearLayout(context);
		container
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		container.setMinimumHeight(DDScreenUtils.HEIGHT
				- DDScreenUtils.toDip(50));
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(mHeaderView);
		dataView = new LinearLayout(context);
		int p = DDScreenUtils.toDip(6);
		dataView.setPadding(p, p, p, p);
		dataView.setOrientation(LinearLayout.VERTICAL);
		dataView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		container.addView(dataView);
		addView(container);

		setFadingEdgeLength(0);
	}

	/**
	 * Re-enabling does not make the header visible again; the flag otherwise only gates the arrow
	 * states and the refresh trigger.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) { // disable, hide the content
			mHeaderView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The flag is cleared before resetHeaderHeight so that the reset targets height 0; with the
	 * flag still set it would keep the header at the threshold or return early.
	 */
	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight(500);
			mHeaderView.setState(0); // 普通状态
		}
	}

	/**
	 * Only listeners that implement OnXScrollListener are told; computeScroll calls this on every
	 * animation frame.
	 */
	public void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	/**
	 * Delta may be negative and is truncated to int, so 0.9 adds nothing; fullScroll keeps the
	 * content pinned to the top while the header resizes.
	 */
	public void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(1); // 松开即可刷新
			} else {
				mHeaderView.setState(0); // 普通状态
			}
		}
		fullScroll(ScrollView.FOCUS_UP);
	}




	/**
	 * With height 100 and threshold 60: while refreshing it animates 100 to 60; when not
	 * refreshing it animates to 0; while refreshing at 60 or less it does nothing.
	 */
	public void resetHeaderHeight(int animate_time) {
		int height = mHeaderView.getVisiableHeight();
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0,
				finalHeight - height, animate_time);
		// trigger computeScroll
		invalidate();
	}



	/**
	 * Empty hook that check calls once the scroll offset has stopped changing; subclasses can
	 * override it.
	 */
	protected void stop() {
	}

	/**
	 * Every event still goes to super, so normal scrolling works alongside the header handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			check();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 顶部
			if ((getScrollY() == 0 && deltaY > 0) || mHeaderView.getVisiableHeight() > 0) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			// 触屏事件结束的时候，更新界头和底部，判断是否刷新界面
			if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(2); // 刷新中
				// onRefresh fires once per refresh; a second release while refreshing only resets
				// the header.
				if (mListViewListener != null
						&& mPullRefreshing == false) {
					mListViewListener.onRefresh();
				}
				mPullRefreshing = true;
			}
			// A zero duration makes the header snap to its target on the next computeScroll.
			resetHeaderHeight(0);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * 检查滚动距离
	 */
	private void check() {
		// Compares the scroll offset with the one saved 500 ms earlier; it keeps polling through
		// checkHandler until two readings match and then calls stop.
		if (y == getScrollY()) {
			stop();

		} else {
			y = getScrollY();
			checkHandler.sendEmptyMessageDelayed(0, 500);
		}

	}

	/**
	 * Offset saved by the previous check; it starts at 0, so a check made at the top calls stop at
	 * once.
	 */
	private int y;
	/**
	 * Handler bound to the thread that creates the view; any message reruns check.
	 */
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			check();
		}
	};

	@Override
	public void computeScroll() {
		// postInvalidate asks for the next frame, so the header follows the Scroller until
		// computeScrollOffset returns false.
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

	private ScrollerChange change;

	public void setChange(ScrollerChange change) {
		this.change = change;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only vertical changes are reported; a horizontal-only change leaves t equal to oldt.
		if (change != null && t != oldt) { // 标记位置下标设置不为空则回调
			change.change(t);

		}
	}
}

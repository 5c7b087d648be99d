package com.alsavo.baseui.listview;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;

import java.util.HashMap;

/**
 * ListView with a pull-down refresh header and a load-more footer (the single-column form of
 * XScaleListView). It listens to its own scrolling and forwards callbacks to the listener set by
 * the user.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWithContext();
	}

	private float mLastY = -1; // save event y
	private AbsListView.OnScrollListener mScrollListener; // user's scroll
																// listener
	// the interface to trigger refresh and load more.
	private IXListViewListener mListViewListener;

	// -- header view
	private BaseXHeader mHeaderView;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	private View mHeaderViewContent;
	private int mRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	// -- footer view
	private XFooter mFooterView;
	private View mFooterViewContent;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	// for mScroller, scroll & slide.
	private Scroller mScroller;
	private Context mContext;

	// 动画标记
	private static final int SCROLLBACK_HEADER = 0;
	private static final float OFFSET_RADIO = 1.8f;
	// 首次时长
	private static final int SCROLL_DURATION = 300; // scroll back duration
	// 当前标记，header or footer
	private int mScrollBack;
	// 是否自动加载更多，默认false
	private boolean mEnableAutoLoadMore = false;
	private Handler handler = new Handler();

	private void initWithContext() {
		mScroller = new Scroller(mContext, new DecelerateInterpolator());
		// super is required because the override of setOnScrollListener only stores the user's
		// listener. Without this the list's callbacks would never reach this class.
		super.setOnScrollListener(this);

		mHeaderView = new XHeader2(mContext);
		mHeaderViewContent = mHeaderView
				.findViewById(R.id.xlistview_header_content);
		addHeaderView(mHeaderView); // super.
		// Refresh threshold: the header must exceed its refresh height plus its default height
		// before a release starts a refresh.
		mRefreshHeight = mHeaderView.getRefreshHeight()
				+ mHeaderView.getDefaultHeight();
		mFooterView = new XFooter(mContext);
		mFooterViewContent = mFooterView
				.findViewById(R.id.xlistview_footer_content);
	}

	/**
	 * Uses headerView as the pull-to-refresh header instead of the current one.
	 */
	public void setRefreshHeaderView(BaseXHeader headerView) {
		if (headerView == null || headerView == mHeaderView) {
			return;
		}
		removeHeaderView(mHeaderView);
		mHeaderView = headerView;
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		if (mHeaderViewContent == null) {
			mHeaderViewContent = mHeaderView;
		}
		addHeaderView(mHeaderView);
		mRefreshHeight = mHeaderView.getRefreshHeight() + mHeaderView.getDefaultHeight();
	}

	/**
	 * Space above the first row and below the last one; rows scroll through it.
	 */
	public void setPadding(int top, int bottom) {
		setListSpace(top, bottom);
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * How far the list is scrolled, in px, reckoned from the first visible row's height.
	 */
	public int getScroll() {
		View first = getChildAt(0);
		if (first == null) {
			return 0;
		}
		return -first.getTop() + getFirstVisiblePosition() * first.getHeight() + getPaddingTop();
	}

	public void setProgressParams(HashMap<String, Object> params) {
		mHeaderView.setProgressParams(params);
	}

	/**
	 * Setting the list's space.
	 * 
	 * @param top
	 * @param bottom
	 */
	public void setListSpace(int top, int bottom) {
		mTopPadding = top;
		mBottomPadding = bottom;
		setClipToPadding(false);
	}

	private int mTopPadding;
	private int mBottomPadding;

	/**
	 * 设置adapter
	 */
	private BaseAdapter adapter;

	public void setAdapter(BaseAdapter v) {
		// The footers are added only once: first a spacer TextView of mBottomPadding height, then
		// the load-more footer. The spacer height is read here, so setListSpace must come before
		// the first setAdapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			TextView tv = new TextView(mContext);
			tv.setHeight(mBottomPadding);
			addFooterView(tv);
			addFooterView(mFooterView);
		}
		if (v instanceof DataAdapter) {
			((DataAdapter) v).setListView(this);
		}
		adapter = v;
		super.setAdapter(v);
		// Every setAdapter call re-enables load more and clears mPullLoading.
		setPullLoadEnable(true);
	}

	public BaseAdapter getMyAdapter() {
		return adapter;
	}

	/**
	 * Passing false makes the next setAdapter add another spacer and footer.
	 */
	public void setFooterReady(boolean isFooterReady) {
		mIsFooterReady = isFooterReady;
	}

	/**
	 * @Title: setPullRefreshEnable
	 * @Description: 是否可下拉刷新
	 * @param @param pullRefreshEnable
	 * @return void
	 */
	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		mEnablePullRefresh = pullRefreshEnable;
		if (!mEnablePullRefresh) { // disable, hide the content
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterViewContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.VISIBLE);
			mFooterView.setState(XFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		}
	}

	/**
	 * enable or disable auto load more feature when scroller to bottom.
	 * 
	 * @param enable
	 */
	public void setAutoLoadMoreEnable(boolean enable) {
		mEnableAutoLoadMore = enable;
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		// The header is also reset when it is visible but no refresh is running.
		if (mPullRefreshing || mHeaderView.getVisiableHeight() > 0) {
			mPullRefreshing = false;
			resetHeaderHeight();
			mHeaderView.setState(BaseXHeader.STATE_STOP);
		}
	}

	/**
	 * stop load more, reset footer view. 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XFooter.STATE_NORMAL);
		}
	}

	private String refresh_time;

	public void setRefreshTime(String time) {
		refresh_time = time;
		mHeaderView.setRefreshTime(DDUtil.getRefrshTime(refresh_time));
	}

	/**
	 * @Title:setThemeColor
	 * @Description:设置下拉刷新的主题色
	 * @param color
	 */
	public void setThemeColor(int color) {
		if (mHeaderView != null && mHeaderView instanceof XHeader2) {
			((XHeader2) mHeaderView).setThemeColor(color);
		}
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		int height = (int) delta + mHeaderView.getVisiableHeight();
		// While refreshing, dragging up cannot shrink the header below mRefreshHeight.
		if (height < mRefreshHeight && mPullRefreshing) {
			height = mRefreshHeight;
		}
		mHeaderView.setVisiableHeight(height);
		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeaderView.getVisiableHeight() > mRefreshHeight) {
				mHeaderView.setState(BaseXHeader.STATE_READY);
			} else {
				mHeaderView.setState(BaseXHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to its first position while the header is resized.
		setSelection(0); // scroll to top each time
	}

	/**
	 * 下拉结束后，恢复位置
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		final int refreshHeight = mHeaderView.getRefreshingHeight();

		// While refreshing, a header at or below its refreshing height stays put. Otherwise, with
		// refresh enabled, it settles at the default height, or at the refreshing height if it was
		// pulled past it. With refresh disabled it settles at 0.
		if (mPullRefreshing && height <= refreshHeight) {
			return;
		}
		int finalHeight = 0;// defaul: scroll back to dismiss header.

		if (mEnablePullRefresh) {
			if (height <= refreshHeight) {
				finalHeight = mHeaderView.getDefaultHeight();
			} else {
				// 完成了下拉刷新
				finalHeight = refreshHeight;
			}
		} else {
			// 取消下拉刷新
			finalHeight = 0;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// trigger computeScroll
		invalidate();
	}

	public void setFooterBg(StateListDrawable drawable) {
		mFooterView.setBackgroundDrawable(drawable);
	}

	private void startLoadMore() {
		mFooterView.setState(XFooter.STATE_LOADING);
		// onLoadMore is called once per load. mPullLoading is set afterwards, so later triggers
		// are ignored until stopLoadMore.
		if (mListViewListener != null && !mPullLoading) {
			mListViewListener.onLoadMore();
		}
		mPullLoading = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mLastY is -1 after a gesture ends. If the down event was not seen, this makes the first
		// move's delta 0 instead of a jump measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if (refresh_time != null) {
				mHeaderView.setRefreshTime(DDUtil.getRefrshTime(refresh_time));
			}

			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling is considered only when the first child's top is flush with the top padding.
			if (getChildAt(0) != null && getChildAt(0).getTop() == getPaddingTop()) {//第一个Item处于顶部
				// The header keeps following the finger while it is taller than its default
				// height, or while the finger moves down.
				if ((mHeaderView.getVisiableHeight() > mHeaderView.defaultHeight) || deltaY > 0) {//边界值,这里需要定义成全局变量
					// the first item is showing, header has shown or pull down.
					updateHeaderHeight(deltaY / OFFSET_RADIO);
					invokeOnScrolling();
					// The list receives a cancel copy of the event, so it drops its own scroll and
					// press handling while the header is resized.
					MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					boolean handled = super.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
					return handled;
				}
			}
			break;
		default:
			mLastY = -1; // reset
			// A release is handled only while the first position is visible.
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mRefreshHeight) {
					mHeaderView.setState(BaseXHeader.STATE_REFRESHING);
					if (mListViewListener != null && !mPullRefreshing) {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								mListViewListener.onRefresh();
							}
						};
						// The 300 ms delay equals SCROLL_DURATION, so onRefresh runs about when
						// the settle animation ends.
						handler.postDelayed(r, 300);
					}
					// Set at once rather than in the delayed task. resetHeaderHeight then holds
					// the header open, and a second release cannot post onRefresh again.
					mPullRefreshing = true;
				}
				resetHeaderHeight();
			}
			break;
		}
       // An exception from the list's own handling is printed, and the event is reported as not
       // handled.
       try {
		return super.onTouchEvent(ev);
       } catch (Exception e) {
		e.printStackTrace();
		   return false;
	}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// The over-scroll effect is turned on only in scroll state 2 and turned off in every other
		// state.
		if (scrollState == SCROLL_STATE_FLING) {
			setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		} else {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// Auto load runs when enabled, the last visible position equals adapter count minus one
		// (count 20 needs position 19), the scroll state is 0, and no load is running.
		if (mEnableAutoLoadMore
				&& getMyAdapter() != null && getLastVisiblePosition() >= getMyAdapter().getCount() - 1
				&& scrollState == SCROLL_STATE_IDLE && !mPullLoading) {
			// last item, already pulled up or want to get more.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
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
	 * 显示为刷新状态
	 */
	public void showRefreshProgress() {
		// Opens the header at mRefreshHeight at once, with no animation, and does not call
		// onRefresh.
		if (mPullRefreshing) {
			return;
		}
		mHeaderView.setVisiableHeight(mRefreshHeight);
		mPullRefreshing = true;
		mHeaderView.setState(BaseXHeader.STATE_REFRESHING);
	}

}

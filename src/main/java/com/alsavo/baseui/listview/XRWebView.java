package com.alsavo.baseui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.HashMap;

/**
 * Vertical container with a pull-down header above a WebView supplied through setWebView. Touches
 * are intercepted in dispatchTouchEvent so the header can grow before the web page scrolls.
 */
public class XRWebView extends LinearLayout {
	protected WebView mWebView;
	// pull down to refresh
	public static final int SCROLLBACK_HEADER = 0;
	public static final int SCROLLBACK_FOOTER = 1;
	/**
	 * Finger travel is divided by this before it is added to the header, so a 90px drag grows the
	 * header by 50px.
	 */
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

	public XRWebView(Context context, AttributeSet attrs) {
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
		mHeaderView.setRefreshEnable(mEnablePullRefresh);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// mPullRefreshing must be cleared first. resetHeaderHeight returns early while it is
			// set and the header is at or below full height, which would leave the header open.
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
		// A negative delta (dragging up) shrinks the header. The int cast truncates toward zero,
		// so a move under 1px after division adds nothing.
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// update the arrow
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(1);
			} else {
				mHeaderView.setState(0);
			}
		}
	}

	/**
	 * @Title: resetHeaderHeight
	 * @Description: 下拉结束,恢复位置(下拉完成结果)
	 * @param @param duration 时长
	 * @return void
	 */
	public void resetHeaderHeight(int duration) {
		int height = mHeaderView.getVisiableHeight();
		// While refreshing, a header at or below full height stays as it is. An overdrawn one,
		// e.g. 140 with mHeaderViewHeight 110, animates back by -30. Otherwise the header
		// collapses to 0.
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

	private boolean isRefreshInterception = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 不可以下拉刷新
		if (!mEnablePullRefresh) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reset on each new gesture, so a release after moves that never touched the header
			// goes to the web view.
			isRefreshInterception = false;
			mLastY = ev.getRawY();
			if (refresh_time != null) {
				mHeaderView.setRefreshTime(DDUtil.getRefrshTime(refresh_time));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			int webScrollY = mWebView.getScrollY();
			DDLog.i("x5WebView", "x5WebView.getWebScrollY() >>>>> ", webScrollY);

			mLastY = ev.getRawY();
			// Pulling starts only when the page is at its top and the finger moves down. Once the
			// header shows, every move resizes it, including upward ones.
			if ((webScrollY == 0 && deltaY > 0)
					|| (mHeaderView.getVisiableHeight() > 0)) {
				// the page is at the top, header has shown or pull down.
				isRefreshInterception = true;
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Consuming the move keeps the web view from scrolling while the header is
				// resized.
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger touching or lifting does not end the gesture.
			break;
		default:
			// Every other action ends the gesture here, including cancel.
			mLastY = -1; // reset
			// invoke refresh
			if (mEnablePullRefresh
					&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(2);
				// onRefresh is called only on the release that starts a refresh. A later release
				// past the threshold while refreshing does not call it again.
				if (mListViewListener != null && !mPullRefreshing) {
					mListViewListener.onRefresh();
				}
				// Set before resetHeaderHeight, so the header settles at mHeaderViewHeight instead
				// of collapsing.
				mPullRefreshing = true;
			}
			resetHeaderHeight(SCROLL_DURATION);
			// If this gesture drove the header, the release is consumed as well.
			if (isRefreshInterception) {
				return true;
			} else {
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Runs only while the scroller is animating. postInvalidate requests the next frame until
		// the animation finishes.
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
		mHeaderViewContent = mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderViewHeight = DDScreenUtils.toDip(55);

		addView(mHeaderView);

		mHeaderView.setVisiableHeight(0);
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

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is this layout's own scroll offset, not the web page's. Only vertical changes are
		// reported.
		if (change != null && t!=oldt) {
			change.change(t);
		}
	}
	
	public void setWebView(WebView webview){
		// Replaces any earlier web view. The new one is added after the header, so it sits below
		// it.
		if (mWebView!=null) {
			removeView(mWebView);
		}
		mWebView = webview;
		addView(mWebView);
	}
	
	public WebView getWebView(){
		return mWebView;
	}

	public void setProgressParams(HashMap<String, Object> params) {
		mHeaderView.setProgressParams(params);
	}

	public void showRefreshProgress() {
		if (mPullRefreshing) {
			return;
		}
		// Shows the header at full height without a drag and does not call onRefresh. The guard
		// stops a second call from resetting state.
		mPullRefreshing = true;
		mHeaderView.setState(2);
		mHeaderView.setVisiableHeight(mHeaderViewHeight);
	}
}

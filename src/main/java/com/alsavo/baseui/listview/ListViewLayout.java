/*
 * Wraps a pull-to-refresh XListView together with a DDCoverLayer that covers the list with
 * loading, empty, failure, reconnect or blacklist states, and switches between the two. Refresh,
 * load-more, first-load and cover-click retries all post a delayed call to the DataLoadListener,
 * passing true for a fresh load and false for load-more. The listener is expected to answer with
 * showData or showFailure. Those calls decide whether the list or the cover is visible and stop
 * the refresh and load-more indicators. setListLoadCall must be called before any load is
 * triggered.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.widget.DDCoverLayer;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewLayout extends LinearLayout implements IXListViewListener {
	/**
	 * Created on the constructing thread, so the delayed load callbacks run on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler();
	private XListView list_view;
	private DataLoadListener<ListViewLayout> listLoadCall;
	private DDCoverLayer coverlayer_layout;
	/**
	 * Set by firstLoad so that the initial load is posted only once per instance.
	 */
	private boolean isLoad = false;
	private Context mContext;

	public ListViewLayout(Context context) {
		this(context, null);
	}

	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.x_list_layout, this);
		mContext = context;
		list_view = (XListView) findViewById(R.id.list_view);
		coverlayer_layout = (DDCoverLayer) findViewById(R.id.coverlayer_layout);
		XHeader2 header = new XHeader2(context);
		list_view.setRefreshHeaderView(header);
		list_view.setXListViewListener(this);
		list_view.setPullRefreshEnable(true);
		// Kept hidden until showData finds something to show, so the cover layer alone is visible
		// at first.
		list_view.setVisibility(View.GONE);
		// Shared retry action for the cover's empty, failure and reconnect states: it shows
		// loading, hides the list and requests a fresh load (true) after 1000 ms.
		OnClickListener onclick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				coverlayer_layout.showLoading();
				list_view.setVisibility(View.GONE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listLoadCall.onLoadData(ListViewLayout.this, true);
					}
				}, 1000);
			}
		};
		coverlayer_layout.setEmptyClickListener(onclick);
		coverlayer_layout.setFailureClickLisntener(onclick);
		coverlayer_layout.setReConnectClickListener(onclick);
		// Starts the header's refresh progress before any data arrives.
		list_view.showRefreshProgress();
	}

	public void setRefreshHeaderView(BaseXHeader headerView) {
		list_view.setRefreshHeaderView(headerView);
	}

	private View headerView;

	/**
	 * The colour goes to the cover's spinner directly and to the list's progress as a map under
	 * the key "color".
	 */
	public void setProgressBarColor(int color) {
		coverlayer_layout.setProgressColor(color);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("color", color);
		list_view.setProgressParams(params);
	}

	public void setThemeColor(int color) {
		if (null != list_view) {
			list_view.setThemeColor(color);
		}
	}

	public void setEmptyImage(int resId) {
		coverlayer_layout.setEmptyImg(resId);
	}

	public void setAllowRefresh(boolean allow) {
		coverlayer_layout.setAllowRefresh(allow);
	}

	/**
	 * 设置emptyTextView背景色
	 * 
	 * @param bg
	 */
	public void setEmptyTextBg(int bg) {
		coverlayer_layout.setEmptyTextBg(bg);
	}

	public void setEmptyText(String text) {
		coverlayer_layout.setEmptyText(text);
	}

	public void setEmptyTextUnderLine(boolean underLine) {
		coverlayer_layout.setEmptyTextUnderLine(underLine);
	}

	public void setEmptyTextColor(int color) {
		coverlayer_layout.setEmptyTextColor(color);
	}

	public void setEmptyTextSize(int size) {
		coverlayer_layout.setEmptyTextSize(size);
	}

	public XListView getListView() {
		return list_view;
	}

	public void setListLoadCall(DataLoadListener<ListViewLayout> call) {
		listLoadCall = call;
	}

	public void firstLoad() {
		// Only runs when a listener is set and no first load has been posted yet, so repeated
		// calls do nothing.
		if (null != listLoadCall && !isLoad) {
			if (!isLoad)
				isLoad = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listLoadCall.onLoadData(ListViewLayout.this, true);
				}
			}, delay);
		}
	}

	/**
	 * Delay in milliseconds shared by firstLoad, onRefresh and onLoadMore before the listener is
	 * called.
	 */
	private long delay = 300;

	@Override
	public void onRefresh() {
		if (null != listLoadCall) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listLoadCall.onLoadData(ListViewLayout.this, true);
					// After each pull-to-refresh load call, every entry in the private
					// "piano_checked" preferences is cleared with a synchronous commit.
					if (mContext.getSharedPreferences("piano_checked", Context.MODE_PRIVATE) != null) {
						mContext.getSharedPreferences("piano_checked", Context.MODE_PRIVATE).edit().clear().commit();
					}
				}
			}, delay);
		}
	}

	@Override
	public void onLoadMore() {
		if (null != listLoadCall) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listLoadCall.onLoadData(ListViewLayout.this, false);
				}
			}, delay);
		}
	}

	public void updateRefreshTime(String time) {
		list_view.setRefreshTime(time);
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		getListView().addHeaderView(headerView);
	}

	public void removeHeaderView() {
		if (headerView != null) {
			getListView().removeHeaderView(headerView);
		}
		headerView = null;
	}

	/**
	 * Requires the list's adapter to be a DataAdapter, because of the cast. A null or empty list
	 * adds nothing but still updates the visible state and stops the indicators.
	 */
	public void showData(ArrayList<?> data, boolean isRefresh) {
		if (data != null && data.size() > 0) {
			((DataAdapter) list_view.getMyAdapter()).appendData(data);
		}
		showData(isRefresh);
	}

	private boolean isNetWorkData = false;

	public boolean isNetWorkData() {
		return isNetWorkData;
	}

	public void setNetWorkData(boolean isNetWorkData) {
		this.isNetWorkData = isNetWorkData;
	}

	public void showData(boolean isRefresh) {
		// Records whether this result came from a refresh, and so can be read back through
		// isNetWorkData.
		isNetWorkData = isRefresh;
		// Adapter为空，并且headview为空显示空布局
		if (list_view.getMyAdapter().isEmpty() && headerView == null) {
			showEmpty();
		} else {
			list_view.setVisibility(View.VISIBLE);
			coverlayer_layout.hideAll();
		}
		// Only a refresh stops the pull-down header, while load-more is stopped in every case.
		if (isRefresh) {
			list_view.stopRefresh();
		}
		list_view.stopLoadMore();
	}

	/**
	 * Uses the opposite header condition from showData(boolean): an empty adapter shows the empty
	 * cover only when a header view is set, and without a header the list stays visible.
	 */
	public void showDataByHeader(boolean isRefresh) {
		isNetWorkData = isRefresh;
		// Adapter为空，并且headview不为空显示空布局
		if (list_view.getMyAdapter().isEmpty() && headerView != null) {
			showEmpty();
		} else {
			list_view.setVisibility(View.VISIBLE);
			coverlayer_layout.hideAll();
		}
		if (isRefresh) {
			list_view.stopRefresh();
		}
		list_view.stopLoadMore();
	}

	/**
	 * A message with what 0 stops both the refresh and the load-more indicators, and any other
	 * value stops only load-more.
	 */
	private Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				list_view.stopRefresh();
			}
			list_view.stopLoadMore();
		}
	};

	public void showFailure() {
		// Stops both indicators after 300 ms. The failure cover appears only when the adapter
		// holds no rows, so rows already shown stay visible.
		stopHandler.sendEmptyMessageDelayed(0, 300);
		if (list_view.getMyAdapter().getCount() == 0) {
			coverlayer_layout.showFailure();
		}
	}

	/**
	 * Like showLoading, showReConnect and showBlacklist, this hides the list so that only the
	 * cover state shows.
	 */
	public void showEmpty() {
		list_view.setVisibility(View.GONE);
		coverlayer_layout.showEmpty();
	}

	public void showLoading() {
		list_view.setVisibility(View.GONE);
		coverlayer_layout.showLoading();
	}

	public void showReConnect() {
		list_view.setVisibility(View.GONE);
		coverlayer_layout.showReConnect();
	}

	public void showBlacklist() {
		list_view.setVisibility(View.GONE);
		coverlayer_layout.showBlacklist();
	}
}

/*
 * Wraps an XScaleListView together with a DDCoverLayer and works like ListViewLayout: refresh,
 * load-more, first-load and cover retries post a delayed call to the DataLoadListener. The
 * listener answers with showData or showFailure, which switch between the list and the cover and
 * stop the indicators. It differs in a few ways: it sets no refresh header of its own, starts no
 * refresh progress, wires retry only to the empty and failure states, and clears no preferences on
 * refresh. setListLoadCall must be called before loads start.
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

public class ScaleListViewLayout extends LinearLayout implements IXListViewListener {
	private Handler mHandler = new Handler();
	private XScaleListView list_view;
	private DataLoadListener<ScaleListViewLayout> listLoadCall;
	private DDCoverLayer coverlayer_layout;
	private boolean isLoad = false;

	public ScaleListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.x_scale_list_layout, this);
		list_view = (XScaleListView) findViewById(R.id.list_view);
		coverlayer_layout = (DDCoverLayer) findViewById(R.id.coverlayer_layout);
		list_view.setXListViewListener(this);
		list_view.setPullRefreshEnable(true);
		// Hidden until showData decides the list has content to show.
		list_view.setVisibility(View.GONE);
		// Retry from the empty or failure cover shows loading and requests a fresh load (true)
		// after 1000 ms.
		OnClickListener onclick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				coverlayer_layout.showLoading();
				list_view.setVisibility(View.GONE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listLoadCall.onLoadData(ScaleListViewLayout.this, true);
					}
				}, 1000);
			}
		};
		coverlayer_layout.setEmptyClickListener(onclick);
		coverlayer_layout.setFailureClickLisntener(onclick);
	}

	public void setEmptyImage(int resId) {
		coverlayer_layout.setEmptyImg(resId);
	}

	/**
	 * The list's progress gets the colour in a map under the key "color", the key that
	 * ProgressView.setParams reads.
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

	public XScaleListView getListView() {
		return list_view;
	}

	public void setListLoadCall(DataLoadListener<ScaleListViewLayout> call) {
		listLoadCall = call;
	}

	public void firstLoad() {
		// The isLoad guard lets the first load be posted only once, and only once a listener is
		// set.
		if (null != listLoadCall && !isLoad) {
			if (!isLoad)
				isLoad = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listLoadCall.onLoadData(ScaleListViewLayout.this, true);
				}
			}, delay);
		}
	}

	/**
	 * Delay in milliseconds before each posted load callback.
	 */
	private long delay = 300;

	@Override
	public void onRefresh() {
		if (null != listLoadCall) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listLoadCall.onLoadData(ScaleListViewLayout.this, true);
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
					// Passing false tells the listener to append the next page instead of
					// reloading.
					listLoadCall.onLoadData(ScaleListViewLayout.this, false);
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
		// The view is kept so that showData treats the list as non-empty while a header exists.
		getListView().addHeaderView(headerView);
	}

	private View headerView;

	public void removeHeaderView() {
		if (headerView != null) {
			getListView().removeHeaderView(headerView);
		}
		headerView = null;
	}

	/**
	 * A message with what 0 stops both indicators, and any other value stops only load-more.
	 */
	private Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				list_view.stopRefresh();
			}
			list_view.stopLoadMore();
		};
	};

	public void showEmpty() {
		list_view.setVisibility(View.GONE);
		coverlayer_layout.showEmpty();
	}

	public void showLoading() {
		list_view.setVisibility(View.GONE);
		coverlayer_layout.showLoading();
	}

	public void showFailure() {
		// Stops the indicators after 300 ms, and shows the failure cover only when the adapter has
		// no rows.
		stopHandler.sendEmptyMessageDelayed(0, 300);
		if (list_view.getMyAdapter().getCount() == 0) {
			coverlayer_layout.showFailure();
		}
	}

	public void showReConnect() {
		list_view.setVisibility(View.GONE);
		coverlayer_layout.showReConnect();
	}

	/**
	 * Requires a DataAdapter on the list. Null or empty data only updates the visible state and
	 * stops the indicators.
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
		isNetWorkData = isRefresh;
		// Adapter为空并且headview为空显示空布局
		if (list_view.getMyAdapter().isEmpty() && headerView == null) {
			showEmpty();
		} else {
			list_view.setVisibility(View.VISIBLE);
			coverlayer_layout.hideAll();
		}
		// Only a refresh stops the pull-down header, while load-more is stopped every time.
		if (isRefresh) {
			list_view.stopRefresh();
		}
		list_view.stopLoadMore();
	}
}

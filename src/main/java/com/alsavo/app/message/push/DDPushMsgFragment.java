/*
 * Shows the signed-in member's push messages as a paged list loaded by GET requests.
 * getContentView builds the list and makes this fragment its load listener. It starts the first
 * load 300 ms later, after which the list calls onLoadData for every refresh or next page. On a
 * refresh, any cached response for the same URL is shown first and then replaced by the network
 * result, and every successful response is saved back to the cache. The page field is shared
 * between calls and moves only when a response succeeds.
 */
package com.alsavo.app.message.push;

import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.app.message.R;
import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDMsgPushBean;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.db.DDDaoSessionManager;
import com.alsavo.commons.dbbean.DDCacheBean;

import java.util.List;

public class DDPushMsgFragment extends DDBaseFragment implements DataLoadListener<ListViewLayout> {

	@InjectByName
	private ListViewLayout push_list;
	@InjectByName
	private DDCoverLayer coverlayer_layout;
	/**
	 * page is the last page loaded successfully (0 before any load); page_size is sent with every
	 * request.
	 */
	private int page = 0, page_size = 15;
	/**
	 * Holds only the list parsed from the cache, not the pages that come from the network.
	 */
	private List<DDMsgPushBean> msgList;
	private PushMsgAdapter listAdapter;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.message_push, null);
		// Fills the @InjectByName fields from the inflated view; the push_list and
		// coverlayer_layout calls below rely on this having run first.
		Injection.init(this, view);

		listAdapter = new PushMsgAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				PushMsgItem item = new PushMsgItem(mActivity);
				item.setOnItemClick(new ViewHolder.OnItemClick() {
					@Override
					public void onClick(View item, Object data) {
					}
				});
				return item;
			}
		});
		push_list.setListLoadCall(this);
		push_list.setEmptyImage(R.drawable.dd_tip_empty_push_msg_2x);
		push_list.setProgressBarColor(DDThemeColorUtils.getThemeColor());
		push_list.getListView().setPadding(0, DDScreenUtils.toDip(10));
		push_list.getListView().setAdapter(listAdapter);

		coverlayer_layout.setProgressBarColor(DDThemeColorUtils.getThemeColor());
		coverlayer_layout.showLoading();
		// The first load runs 300 ms later, while the cover layer shows its loading state.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				push_list.firstLoad();
			}
		}, 300);
		return view;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.alsavo_string_298));
	}

	@Override
	public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {
		// Signed-out members get the empty view, and no request is made.
		if(!DDMemberManager.isLogin()){
			listView.showEmpty();
			return;
		}
		DataAdapter listAdapter = (DataAdapter) listView.getListView().getMyAdapter();
		// A refresh always asks for page 1, otherwise for the next page (page 2 after page 1 has
		// loaded). page changes only on success, so a failed load retries the same page.
		int current_page = isRefresh ? 1 : page + 1;

		if (isRefresh) {
			listView.getListView().showRefreshProgress();
		}

		DDUrlBuilder urlBuilder = new DDUrlBuilder(DDConstants.API_HOST);
		urlBuilder.add("push/index?");
		urlBuilder.add("page", current_page);
		urlBuilder.add("page_size", page_size);

		if (isRefresh) {
			listView.getListView().showRefreshProgress();
		}

		final String url = urlBuilder.toString();
		DDCacheBean cacheBean = DDCacheUtils.readCache(DDApplication.getDb(), url);
		// On a refresh, before any network data has been shown, the cached copy for this exact URL
		// is shown at once with its save time. An empty or unparsable cache is ignored, and the
		// network request still runs either way.
		if (isRefresh && !listView.isNetWorkData() && cacheBean != null) {
			msgList = DDJsonUtils.parseList(cacheBean.getData(), DDMsgPushBean.class);
			if (msgList != null && msgList.size() > 0) {
				listAdapter.clearData();
				listAdapter.appendData(msgList);
				listView.updateRefreshTime(cacheBean.getSavetime());
				listView.showData(false);
			}
		}

		DDHttp.GET(url, new RequestCallBack<ResultBean>() {

			@Override
			protected void onSuccess(int code, String msg, String data) {
				// Every successful response deletes all locally stored push records, whatever page
				// was asked for.
				clearLocalPushMsg();
				List<DDMsgPushBean> tempData = DDJsonUtils.parseList(data, DDMsgPushBean.class);
				if (tempData != null) {
					// The isRefresh flag lets the adapter replace the old rows instead of
					// appending to them. A null parse shows the empty view and leaves page
					// unchanged.
					listAdapter.appendData(tempData, isRefresh);
					listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
					listView.showData(true);
					page = isRefresh ? 1 : page + 1;
				} else {
					listView.showEmpty();
				}
			}

			@Override
			public void onResponse(String responseStr) {
				try {
					// The raw response is parsed here so its data can be cached before onSuccess
					// runs. A non-OK code goes to onFail, and any exception while parsing, caching
					// or updating the list is reported as DATA_ERROR.
					ResultBean resultBean = new ResultBean(responseStr);
					if (resultBean.code == NetCode.RESULT_OK.code) {
						resultData = resultBean.data;
						DDCacheUtils.saveCache(DDApplication.getDb(),new DDCacheBean(url, resultData));
						onSuccess(0, resultBean.msg, resultData);
					} else {
						onFail(resultBean.code, resultBean.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onError(NetCode.DATA_ERROR);
				}
			}

			@Override
			protected void onFail(int code, String msg) {
				// Skips UI work once the hosting activity is gone.
				if (activityIsNULL()) {
					return;
				}
				listView.showFailure();
				DDToast.showToast(mContext, msg);
			}

			@Override
			public void onError(NetCode err) {
				if (activityIsNULL()) {
					return;
				}
				// A network error offers reconnect; any other error shows the failure view and a
				// toast with the error's code text.
				if (err == NetCode.NET_ERROR) {
					listView.showReConnect();
				} else {
					onFail(0, err.codeStr);
				}
			}

			private void clearLocalPushMsg() {
				DDDaoSessionManager.get().getDDPushRecordInDBDao().deleteAll();
			}
		});
	}
}

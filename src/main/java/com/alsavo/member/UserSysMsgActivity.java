/*
 * Shows the member's "relate me" messages in a paged list and lets the user choose and delete
 * them. onLoadData fetches pages of 20 from seekhelp/relateme; on refresh it first draws a cached
 * copy. msgList holds the running list of loaded messages. The edit menu item toggles the
 * adapter's choose mode and slides a bottom menu in or out. onClick handles select-all and delete;
 * delete sends the chosen ids through postClear to seekhelp/relateme/clear, and updateClear then
 * removes them from msgList and refills the adapter. The menu actions and clicks do nothing while
 * msgList is null or empty.
 */
package com.alsavo.member;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ArrayRCB;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.SeekhelpPageRelateMe;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.member.common.PageItemRelateMe;
import com.alsavo.member.common.RelateMeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 通知：系统通知(我的通知)
 */
public class UserSysMsgActivity extends BaseActivity implements
		DataLoadListener<ListViewLayout>, View.OnClickListener {
	/**
	 * Id passed to addCustomerMenu and matched again in onMenuClick.
	 */
	private static final int MENU_EDIT_MSG = 2000;
	@InjectByName
	private ListViewLayout relate_me_list;
	private RelateMeAdapter listAdapter;
	/**
	 * Null until a load succeeds or a cache is read, replaced on refresh, and extended on later
	 * pages.
	 */
	private List<SeekhelpPageRelateMe> msgList;
	private TextView editMsg;
	@InjectByName
	private LinearLayout relate_me_menu;
	@InjectByName
	private DDCoverLayer coverlayer_layout;

	@InjectByName
	private TextView menu_choose_all;
	@InjectByName
	private TextView menu_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_system_msg);
		Injection.init(this);

		listAdapter = new RelateMeAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				PageItemRelateMe itemView = new PageItemRelateMe(mActivity);
				itemView.setOnItemClick(new ViewHolder.OnItemClick() {
					@Override
					public void onClick(View v, Object entity) {
						listAdapter.onItemChose(entity);
						// Once the chosen count equals msgList's size, the select-all label
						// switches to its cancel text. The delete label shows the count in
						// parentheses, for example label_delete followed by "(3)".
						if (listAdapter.getChoseList().size() == msgList.size()) {
							menu_choose_all.setText(getResources().getString(R.string.label_chose_cancel));
						} else {
							menu_choose_all.setText(getResources().getString(R.string.label_chose_all));
						}
						menu_delete.setText(getResources().getString(R.string.label_delete) + "(" + listAdapter.getChoseList().size() + ")");
					}
				});
				return itemView;
			}
		});

		relate_me_list.setListLoadCall(this);
		relate_me_list.setEmptyImage(R.drawable.dd_tip_empty_msg_2x);
		relate_me_list.setProgressBarColor(themeColor);
		relate_me_list.setThemeColor(themeColor);
		relate_me_list.getListView().setPadding(0, DDScreenUtils.toDip(10));
		relate_me_list.getListView().setAdapter(listAdapter);

		coverlayer_layout.setProgressBarColor(themeColor);
		coverlayer_layout.showLoading();

		// The first load starts 300 ms after the cover layer begins showing its loading state.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				relate_me_list.firstLoad();
			}
		}, 300);

		menu_delete.setTextColor(themeColor);
		menu_choose_all.setOnClickListener(this);
		menu_delete.setOnClickListener(this);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.alsavo_string_97));
		actionBar.setBackgroundColor(themeColor);
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		editMsg = new TextView(mContext);
		editMsg.setTextSize(16);
		editMsg.setText(getString(R.string.alsavo_string_98));
		editMsg.setIncludeFontPadding(false);
		editMsg.setTextColor(Color.WHITE);
		editMsg.setPadding(DDScreenUtils.toDip(10), DDScreenUtils.toDip(10),
				DDScreenUtils.toDip(10), DDScreenUtils.toDip(10));
		actionBar.addCustomerMenu(MENU_EDIT_MSG, editMsg);
	}

	@Override
	public void onMenuClick(int menuId, View anchorView) {
		super.onMenuClick(menuId, anchorView);
		if (msgList == null || msgList.size() <= 0) {
			return;
		}
		switch (menuId) {
		case MENU_EDIT_MSG:
			// The menu's visibility acts as the edit-state flag: if it is shown, this click leaves
			// choose mode; otherwise it enters choose mode.
			if (relate_me_menu.isShown()) {
				editMsg.setText(getResources().getString(R.string.label_edit));
				listAdapter.setChoseMode(false);
				hideMenu();
			} else {
				editMsg.setText(getResources().getString(R.string.label_cancel));
				listAdapter.setChoseMode(true);
				showMenu();
			}
			break;
		}
	}

	private void showMenu() {
		// Slides the menu up from 50 dip below into place over 300 ms; hideMenu runs the same move
		// in reverse before setting GONE.
		TranslateAnimation anim = new TranslateAnimation(0, 0, DDScreenUtils
				.toDip(50), 0);
		anim.setDuration(300);
		relate_me_menu.setAnimation(anim);
		anim.start();
		relate_me_menu.setVisibility(View.VISIBLE);
		// Keeps the select-all label in step with choices kept from an earlier edit session.
		if (listAdapter.getChoseList().size() == msgList.size())
			menu_choose_all.setText(getResources().getString(R.string.label_chose_cancel));
		else
			menu_choose_all.setText(getResources().getString(R.string.label_chose_all));
	}

	private void hideMenu() {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, DDScreenUtils.toDip(50));
		anim.setDuration(300);
		relate_me_menu.setAnimation(anim);
		anim.start();
		relate_me_menu.setVisibility(View.GONE);
	}

	private void postClear(String ids) {
		DDUrlBuilder dBuilder = new DDUrlBuilder(DDConstants.API_HOST);
		dBuilder.add("seekhelp/relateme/clear");
		RequestParams params = new RequestParams();
		// memberId is sent only when logged in. messageId is sent only for a non-empty id string,
		// so the empty string passed when every message is chosen sends no messageId at all.
		if (DDMemberManager.isLogin()) {
			params.put("memberId", DDMemberManager.getMemberId());
		}
		if (!TextUtils.isEmpty(ids)) {
			params.put("messageId", ids);
		}
		DDHttp.POST(dBuilder.toString(), params, new RequestCallBack<ResultBean>() {

			@Override
			public void onResponse(String str) {
				if (activityIsNULL())
					return;
				// The response is parsed here. A RESULT_OK code goes to onSuccess with the data;
				// any other code goes to onFail. A parse exception is reported as DATA_ERROR
				// through onError.
				try {
					ResultBean bean = new ResultBean(str);
					if (bean.code == NetCode.RESULT_OK.code) {
						resultData = bean.data;
						onSuccess(bean.code, bean.msg, resultData);
					} else {
						onFail(bean.code, bean.msg);
					}
				} catch (Exception e) {
					onError(NetCode.DATA_ERROR);
				}
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL())
					return;
				// Errors reuse onFail with code 0, so the toast shows the NetCode's codeStr.
				onFail(0, code.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				if (activityIsNULL())
					return;
				// Local data is updated first, then the bottom menu slides away.
				updateClear();
				hideMenu();
			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL())
					return;
				DDToast.showToast(mContext, msg);
			}
		});
	}

	/**
	 * 更新清除数据
	 */
	private void updateClear() {
		// If every message was chosen, the adapter and msgList are both emptied, choose mode is
		// switched off and the labels are reset. The early return skips the refill below.
		// Otherwise each chosen id is removed from msgList by a linear search that drops the first
		// entry with that id; for example, chosen {"b"} over [a, b, c] leaves [a, c].
		HashSet<String> choseList = listAdapter.getChoseList();
		if (choseList != null) {
			if (choseList.size() == msgList.size()) {
				listAdapter.clearData();
				msgList.clear();
				listAdapter.clearChoseList();
				listAdapter.setChoseMode(false);
				editMsg.setText(getResources().getString(R.string.label_edit));
				menu_delete.setText(getResources().getString(R.string.label_delete));
				return;
			} else {
				for (String msgId : choseList) {
					for (int i = 0; i < msgList.size(); i++) {
						if (msgList.get(i).id.equals(msgId)) {
							msgList.remove(i);
							break;
						}
					}
				}
				listAdapter.clearChoseList();
			}
		}
		menu_delete.setText(getResources().getString(R.string.label_delete));
		// Refills the adapter from the trimmed msgList using appendData's two-argument form.
		listAdapter.appendData(msgList, true);
	}

	@Override
	public void onLoadData(final ListViewLayout listView,
			final boolean isRefresh) {
		// Without a login no request is made and the empty view is shown.
		if (!DDMemberManager.isLogin()) {
			listView.showEmpty();
			return;
		}
		// This local adapter shadows the field; its getCount supplies the paging offset.
		final DataAdapter listAdapter = (DataAdapter) listView.getListView()
				.getMyAdapter();
		DDUrlBuilder dBuilder = new DDUrlBuilder(DDConstants.API_HOST);
		dBuilder.add("seekhelp/relateme");
		final String requestURL = dBuilder.toString();
		RequestParams params = new RequestParams();
		params.put("memberId", DDMemberManager.getMemberId());
		// start is "0" on refresh and the current item count otherwise, so after two full pages of
		// 20 the next request asks from 40.
		params.put("start", String.valueOf(isRefresh ? "0" : listAdapter
				.getCount()));
		params.put("count", String.valueOf(20));
		if (isRefresh)
			listView.getListView().showRefreshProgress();

		// The cache is keyed only by requestURL; member and paging parameters travel in the POST
		// body.
		final DDCacheBean cacheBean = DDCacheUtils.readCache(
				DDApplication.getDb(), requestURL);
		// Cached data is drawn only on a refresh before the list has network data. msgList is set
		// from the cache, and the list is redrawn only if that parse yields at least one item.
		if (isRefresh && !listView.isNetWorkData() && cacheBean != null) {
			msgList = (ArrayList<SeekhelpPageRelateMe>) DDJsonUtils.parseList(cacheBean.getData(),
					SeekhelpPageRelateMe.class);
			if (msgList != null && msgList.size() > 0) {
				listAdapter.clearData();
				listAdapter.appendData(msgList);
				listView.updateRefreshTime(cacheBean.getSavetime());
				listView.showData(false);
			}
		}
		DDHttp.POST(requestURL, params,
				new ArrayRCB<SeekhelpPageRelateMe>() {

					@Override
					public void onSuccess(ArrayList<SeekhelpPageRelateMe> list) {
						if (activityIsNULL())
							return;
						if (list != null) {
							// From here msgList holds every message loaded into the adapter.
							if (isRefresh || msgList == null) {
								msgList = list;
							} else {
								msgList.addAll(list);
							}
							// An empty page on a load-more is taken as the end: a toast is shown
							// and nothing is appended.
							if (!isRefresh && list.size() == 0) {
								DDToast.showToast(
										mContext,
										getResources().getString(
												R.string.seekhelp_no_more_data));
							} else {
								if (isRefresh) {
									listView.updateRefreshTime(String
											.valueOf(System
													.currentTimeMillis()));
									// On refresh, resultData is saved under requestURL so the next
									// refresh can draw it before the network answers, and the old
									// rows are cleared before the new page is appended.
									DDCacheUtils.saveCache(
											DDApplication.getDb(),
											new DDCacheBean(requestURL,
													resultData));
									listAdapter.clearData();
								}
								listAdapter.appendData(list);
							}
							listView.showData(true);
							// Loading more stays enabled only after a full page: 20 items keep it
							// on, while 7 turn it off.
							listView.getListView().setPullLoadEnable(
									list.size() >= 20);
						}
					}

					@Override
					public void onError(NetCode code) {
						if (activityIsNULL()) {
							return;
						}
						// On a network error, a list that had a cache keeps showing data, and one
						// without a cache shows the reconnect view. Other errors show a toast and
						// the empty view through onFail.
						if (code == NetCode.NET_ERROR) {
							if (cacheBean != null) {
								listView.showData(true);
							} else {
								listView.showReConnect();
							}
						} else {
							onFail(0, code.codeStr);
						}
					}

					@Override
					protected void onFail(int code, String msg) {
						if (activityIsNULL())
							return;
						DDToast.showToast(mContext, msg);
						listView.showEmpty();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (msgList == null || msgList.size() == 0) {
			return;
		}
		if (v.getId() == R.id.menu_choose_all) {
			// Select-all acts as a toggle: if everything is already chosen it clears the choice,
			// otherwise it chooses all.
			if (listAdapter.getChoseList().size() == msgList.size()) {
				listAdapter.clearChoseList();
				menu_choose_all.setText(getResources().getString(R.string.label_chose_all));
			} else {
				listAdapter.choseAll();
				menu_choose_all.setText(getResources().getString(R.string.label_chose_cancel));
			}
			menu_delete.setText(getResources().getString(R.string.label_delete) + "(" + listAdapter.getChoseList().size() + ")");
		} else if (v.getId() == R.id.menu_delete) {
			HashSet<String> choseList = listAdapter.getChoseList();
			if (choseList != null && choseList.size() > 0) {
				// When everything is chosen, an empty string is sent. Otherwise the ids are joined
				// with commas and the trailing comma is cut off, so {"7", "9"} gives "7,9" or
				// "9,7", since HashSet order is not fixed.
				if (choseList.size() == msgList.size()) {
					postClear("");
				} else {
					StringBuilder stringBuilder = new StringBuilder();
					for (String msgId : choseList) {
						stringBuilder.append(msgId);
						stringBuilder.append(",");
					}
					postClear(stringBuilder.substring(0, stringBuilder.length() - 1));
				}
			}
		}
	}
}

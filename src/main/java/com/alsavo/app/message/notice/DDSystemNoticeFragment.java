/*
 * Shows the paged list of system notices and an edit mode for deleting them. getContentView builds
 * the adapter and list, then starts the first load 300 ms later. onLoadData fetches pages of 20,
 * keeps every loaded notice in msgList and passes each page to NoticeAdapter. The action bar's
 * edit item toggles the adapter's choose mode and the bottom menu. The menu either selects all or
 * deletes the chosen ids after a confirmation, and updateClear then removes them from the list. A
 * broadcast registered in onCreateView marks an accepted friend request as handled.
 */
package com.alsavo.app.message.notice;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.message.R;
import com.alsavo.app.message.bean.DDSysMessageBean;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDCovertToJson;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DDSystemNoticeFragment extends DDBaseFragment implements  DataLoadListener<ListViewLayout>, View.OnClickListener {
	@InjectByName
	private ListViewLayout notice_list;
	@InjectByName
	private LinearLayout notice_menu;
	@InjectByName
	private TextView menu_choose_all;
	@InjectByName
	private TextView menu_delete;
	@InjectByName
	private DDCoverLayer coverlayer_layout;
	/**
	 * Created in getContentView. The menu handlers, the edit toggle and the broadcast handler all
	 * use it afterwards.
	 */
	private NoticeAdapter listAdapter;
	/**
	 * Stays null until the first successful load. While it is null or empty, the edit toggle and
	 * the menu buttons do nothing.
	 */
	private List<DDSysMessageBean> msgList;
	private TextView editMsg;// 编辑信息
	private static final int MENU_EDIT_MSG = 2000;
	/**
	 * With page at 1, a load-more asks for page 2, and on success page becomes 2. A refresh always
	 * asks for page 1.
	 */
	private int page = 1;

	@Override
	protected View getContentView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.message_system_notice, null);
		Injection.init(this, view);
		// Each row is a NoticeItem whose click callback reports the row's bean back here.
		listAdapter = new NoticeAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				NoticeItem item = new NoticeItem(mActivity);
				item.setOnItemClick(new ViewHolder.OnItemClick() {

					@Override
					public void onClick(View view, Object item) {
						// The item's selection is toggled first so the counts below include it.
						// msgList holds every loaded page, so "all chosen" is measured against
						// all loaded messages.
						listAdapter.onItemChose(item);
						if (listAdapter.getChoseList().size() == msgList
								.size()) {
							menu_choose_all.setText(getResources().getString(R.string.label_chose_cancel));
						} else {
							menu_choose_all.setText(getResources().getString(R.string.label_chose_all));
						}
						menu_delete.setText(getResources().getString(
								R.string.label_delete)
								+ "(" + listAdapter.getChoseList().size() + ")");
					}
				});
				return item;
			}
		});
		notice_list.setListLoadCall(this);
		notice_list.setEmptyImage(R.drawable.dd_tip_empty_system_msg_2x);
		
		notice_list.setProgressBarColor(DDThemeColorUtils.getThemeColor());
		notice_list.getListView().setPadding(0, DDScreenUtils.toDip(10));
		notice_list.getListView().setAdapter(listAdapter);
		coverlayer_layout.setProgressBarColor(DDThemeColorUtils.getThemeColor());
		coverlayer_layout.showLoading();
		// The cover layer shows loading while the first load waits 300 ms in the handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				notice_list.firstLoad();
			}
		}, 300);
		menu_delete.setTextColor(DDThemeColorUtils.getThemeColor());
		menu_choose_all.setOnClickListener(this);
		menu_delete.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.alsavo_string_297));
		editMsg = new TextView(mContext);
		editMsg.setTextSize(16);
		editMsg.setText(getString(R.string.alsavo_string_98));
		editMsg.setIncludeFontPadding(false);
		editMsg.setTextColor(actionBar.getTitlColor());
		editMsg.setPadding(DDScreenUtils.toDip(10), DDScreenUtils.toDip(10),
				DDScreenUtils.toDip(10), DDScreenUtils.toDip(10));
		actionBar.addCustomerMenu(MENU_EDIT_MSG, editMsg);
	}

	@Override
	public void onMenuClick(int itemId, View view) {
		super.onMenuClick(itemId, view);
		// Ignored while no notices are loaded, so edit mode cannot start on an empty list.
		if (null != msgList && msgList.size() > 0) {
			switch (itemId) {
			case MENU_EDIT_MSG:
				// The menu's visibility decides the direction. A visible menu means leaving edit
				// mode, which clears the selection and resets the delete label to show no count.
				if (notice_menu.isShown()) {
					editMsg.setText(getResources().getString(R.string.label_edit));
					listAdapter.setChoseMode(false);
					listAdapter.clearChoseList();
					menu_delete.setText(getResources().getString(R.string.label_delete));
					hideMenu();
				} else {
					editMsg.setText(getResources().getString(R.string.label_cancel));
					listAdapter.setChoseMode(true);
					showMenu();
				}
				break;
			}
		}
	}

	private void showMenu() {
		// The menu slides up from 50dp below its place over 300 ms. hideMenu runs the same slide
		// downward.
		Animation animation = new TranslateAnimation(0, 0, DDScreenUtils.toDip(50), 0);
		animation.setDuration(300);
		notice_menu.setAnimation(animation);
		animation.start();
		notice_menu.setVisibility(View.VISIBLE);
		// For example, with 20 of 20 loaded notices chosen, the label offers to cancel the choice;
		// otherwise it offers to choose all.
		if (listAdapter.getChoseList().size() == msgList.size()) {
			menu_choose_all.setText(getResources().getString(R.string.label_chose_cancel));
		} else {
			menu_choose_all.setText(getResources().getString(R.string.label_chose_all));
		}
	}

	private void hideMenu() {
		Animation animation = new TranslateAnimation(0, 0, 0, DDScreenUtils.toDip(50));
		animation.setDuration(300);
		notice_menu.setAnimation(animation);
		animation.start();
		notice_menu.setVisibility(View.GONE);
	}

	/**
	 * Reads the accepted member from the "key_friends_accept_member" extra and forwards it to
	 * onEventFriendsAccept.
	 */
	private BroadcastReceiver mFriendsAccept = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DDMemberBean memberBean = (DDMemberBean) intent.getSerializableExtra("key_friends_accept_member");
			onEventFriendsAccept(memberBean);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The receiver is registered with the activity here and unregistered from it in onDestroy.
		getActivity().registerReceiver(mFriendsAccept, new IntentFilter("action_friends_accept"));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mFriendsAccept);
	}

	/**
	 * Finds the first friends-apply notice whose sender id matches the accepted member and clears
	 * its isFriendsApply flag, so the row shows the accepted label on redraw. A null member or an
	 * unloaded list leaves everything unchanged.
	 */
	public void onEventFriendsAccept(DDMemberBean memberBean) {
		if (memberBean == null || msgList == null) {
			return;
		}
		for (DDSysMessageBean msgBean : msgList) {
			if (!msgBean.isTypeFriendsApply()) {
				continue;
			}
			DDMemberBean senderTemp = msgBean.sender;
			if (senderTemp == null || !TextUtils.equals(senderTemp.getId(), memberBean.getId())) {
				continue;
			}
			msgBean.isFriendsApply = false;
			break;
		}
		// The list is redrawn even when no notice matched.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadData(final ListViewLayout listView, boolean isRefresh) {
		// Logged-out users see the empty state and no request is made.
		if (!DDMemberManager.isLogin()) {
			listView.showEmpty();
			return;
		}
		// This local variable shadows the field. It is the adapter attached to the list view and
		// receives the new pages.
		final DataAdapter listAdapter = (DataAdapter) listView.getListView().getMyAdapter();
		int mPage = page + 1;
		if (isRefresh) {
			listView.getListView().showRefreshProgress();
			mPage = 1;
		}
		// When offline no request is made and the list shows the failure state.
		if (DDUtil.isConnected()) {
			DDContentsRest.getSysMessageList(mPage, 20, new ObjectRCB<JSONArray>() {

				@Override
				public void onSuccess(JSONArray jsonArray) {
					// A response that arrives after the activity is gone is dropped.
					if (activityIsNULL()) {
						return;
					}
					if (null != jsonArray) {
						if (!isRefresh && jsonArray.length() == 0) { // no more: the notices listed stay
							listView.showData(true);
							return;
						}
						// msgList collects every loaded page (a refresh restarts it), while appendData
						// adds this page to the adapter (a refresh replaces its notices). page is the
						// page loaded last; an empty first page shows the empty state.
						List<DDSysMessageBean> pageList = DDJsonUtils.parseList(jsonArray.toString(), DDSysMessageBean.class);
						if (isRefresh || msgList == null) {
							msgList = new ArrayList<DDSysMessageBean>(pageList);
						} else {
							msgList.addAll(pageList);
						}
						if (!pageList.isEmpty()) {
							// The edit item is visible only while the last loaded page had
							// notices.
							editMsg.setVisibility(View.VISIBLE);
							listAdapter.appendData(pageList, isRefresh);
							listView.updateRefreshTime(String.valueOf(System
									.currentTimeMillis()));
							listView.showData(true);
							page = isRefresh ? 1 : page + 1;
						}else{
							editMsg.setVisibility(View.GONE);
							listView.showEmpty();
						}
					}
				}

				@Override
				public void onError(NetCode netCode) {
					if (activityIsNULL()) {
						return;
					}
					// A failed load shows the server's message, the failure state, and hides the
					// edit item.
					DDToast.showToast(mContext, netCode.msg);
					listView.showFailure();
					editMsg.setVisibility(View.GONE);
				}
			});
		} else {
			listView.showFailure();
		}
	}

	@Override
	public void onClick(View v) {
		if (null == msgList || msgList.size() == 0) {
			return;
		}
		if (v.getId() == R.id.menu_choose_all) {
			// Works as a toggle. When every loaded notice is chosen it clears the selection,
			// otherwise it chooses all. The delete label then shows the count, for example "(3)".
			if (listAdapter.getChoseList().size() == msgList.size()) {
				listAdapter.clearChoseList();
				menu_choose_all.setText(getResources().getString(R.string.label_chose_all));
			} else {
				listAdapter.choseAll();
				menu_choose_all.setText(getResources().getString(R.string.label_chose_cancel));
			}
			menu_delete.setText(getResources().getString(R.string.label_delete) + "(" + listAdapter.getChoseList().size() + ")");
		} else if (v.getId() == R.id.menu_delete) {
			// This is the adapter's own set rather than a copy, so it still reflects the selection
			// when the dialog is confirmed.
			final HashSet<String> choseId = listAdapter.getChoseList();
			if (choseId != null && choseId.size() > 0) {
				DDAlert.showAlertDialog(mActivity, getString(R.string.alsavo_string_100), getString(R.string.alsavo_string_101), getString(R.string.alsavo_string_75), getString(R.string.alsavo_string_76), new DDAlert.OnAlertDialogCancelListener() {
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				}, new DDAlert.OnAlertDialogOkListener() {
					@Override
					public void onOK(Dialog dialog) {
						dialog.dismiss();
						// The id set is turned into JSON text and then parsed into a JSONArray for
						// the request. If parsing fails, postClear receives null.
						String idsJson = DDCovertToJson.set2json(choseId);
						JSONArray contentIdsArray = null;
						try {
							contentIdsArray = new JSONArray(idsJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						postClear(contentIdsArray);
					}
				});
			}
		}
	}

	/**
	 * On success the notices are removed locally and a toast is shown. On error only the message
	 * is shown, and the selection and edit mode are kept.
	 */
	private void postClear(final JSONArray contentIdsArray) {
		DDContentsRest.deleteSysMessages(contentIdsArray, new ObjectRCB<JsonObject>() {

			@Override
			public void onSuccess(JsonObject s) {
				if (activityIsNULL()) {
					return;
				}
				updateClear(contentIdsArray);
				DDToast.showToast(mContext, getString(R.string.alsavo_string_99));
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(mContext, code.msg);
			}
		});
	}

	private void updateClear(JSONArray jsonArray) {
		// Edit mode is left before the rows are removed, so the list redraws without check marks.
		editMsg.setText(getResources().getString(R.string.label_edit));
		listAdapter.setChoseMode(false);
		listAdapter.clearChoseList();
		menu_delete.setText(getResources().getString(R.string.label_delete));
		hideMenu();
		List<Object> dataList = listAdapter.getList();
		if (dataList == null) {
			return;
		}
		// When the deleted count equals the adapter's count, the whole list is cleared at once.
		// Otherwise each id is searched for linearly and its first match removed; for example, 3
		// ids among 20 rows leave 17.
		if (jsonArray.length() == dataList.size()) {
			listAdapter.clearData();
			editMsg.setVisibility(View.GONE); // none left: the empty state, as for an empty page
			notice_list.showEmpty();
		} else {
			for (int idx = 0; idx < jsonArray.length(); idx++) {
				try {
					String id = jsonArray.getString(idx);
					for (int i = 0; i < dataList.size(); i++) {
						DDSysMessageBean msgBean = (DDSysMessageBean) dataList.get(i);
						if (id.equals(msgBean.id)) {
							listAdapter.removeItem(msgBean);
							break;
						}
					}
				} catch (JSONException e) {
					// An entry that cannot be read is logged and skipped, and the remaining ids
					// are still processed.
					e.printStackTrace();
				}
			}
		}
	}

}

/*
 * Shows the user's address book of users and groups in a sectioned list, with a letter side bar
 * and a cover layer for loading, empty and reconnect states. Each load fills the list from the
 * local cache first, then requests the address book and saves the raw response as the new cache.
 * Loading runs 300 ms after creation, on every resume, on cover-layer taps and after any OK
 * activity result. Group features depend on a non-empty RC app key. The create-chat menu opens a
 * contact chooser, and its returned ids plus the current member become a group-create request.
 */
package com.alsavo.member.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDIMRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录(用户+群组)
 *
 */
public class UserContactActivity extends BaseActivity {

	/**
	 * Keys for showCoverLayer only. They share values with the menu id but are used in a different
	 * switch.
	 */
	private static final int COVER_LOADING = 1000;
	private static final int COVER_HIDE = 1001;
	private static final int COVER_EMPTY = 1002;
	private static final int COVER_ERROR = 1003;
	private static final int COVER_NO_CONNECT = 1004;// 网络加载失败

	private static final int MENU_CREATE_CHAT = 1000;// 创建聊天

	@InjectByName
	private ListView contact_list;// 联系人
	@InjectByName
	private TextView contact_toast;// 显示放大的搜索首字母
	@InjectByName
	private ContactSideBar contact_sidrbar;// 快速定位的滚动条
	@InjectByName
	private DDCoverLayer coverlayer_layout; // 蒙层

	private ContactMultiAdapter contactAdapter;
	private List<DDContactBean> contactList;

	// 群组功能是否开关，有appkey开启，无则关闭
	private boolean isNeedGroup = false;
	/**
	 * Request code for the contact chooser; onActivityResult turns the returned ids into a new
	 * group.
	 */
	private static final int INTENT_CREATE_CHAT = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_contact_layout);
		Injection.init(this);
		coverlayer_layout.setProgressBarColor(themeColor);
		coverlayer_layout.setEmptyImg(R.drawable.dd_tip_empty_contact_2x);
		coverlayer_layout.setFailureClickLisntener(listener);
		coverlayer_layout.setEmptyClickListener(listener);
		coverlayer_layout.setReConnectClickListener(listener);

		// A null or empty key hides the create-chat menu and is passed as false to both the parser
		// and the address-book request.
		isNeedGroup = !TextUtils.isEmpty(DDConfig.getRcAppKey());
		if (isNeedGroup) {
			actionBar.addMenu(MENU_CREATE_CHAT, getActionView(R.drawable.navbar_setting_selector));
		}

		// The null delegate is fine here because ContactMultiAdapter builds its own rows by type
		// using mContext.
		contactAdapter = new ContactMultiAdapter(mContext, null);
		contact_list.setAdapter(contactAdapter);
		contact_sidrbar.setTextView(contact_toast);
		contact_sidrbar.setOnLetterChangedListener(new ContactSideBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = contactAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					contact_list.setSelection(position);
				}
			}
		});
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DDContactBean contact = (DDContactBean) parent.getItemAtPosition(position);
				// Taps on user and group rows do nothing here.
				if (contact.getDataType() == DDContactBean.CONTACT_TYPE_FLAG) {
					ContactHelper.enterMyGroupList(mActivity);
				} else if (contact.getDataType() == DDContactBean.CONTACT_TYPE_SYS) {
					if (contact.isJoin()) {
						// A system row whose isJoin is "1" is entered directly. Otherwise a join
						// request is posted first, and a successful join then enters the group.
						enterGroup(contact.id, contact.name, false);
					} else {
						joinGroup(contact.id, contact.name, DDMemberManager.getMemberId());
					}
				}
			}
		});

		// onResume also runs after onCreate and loads immediately, so a fresh start issues two
		// loads.
		post(new Runnable() {
			public void run() {
				loadContactData();
			}
		}, 300);
	}

	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.menu_my_contact));
	}

	@Override
	public void onMenuClick(int menuId, View menuItem) {
		super.onMenuClick(menuId, menuItem);
		switch (menuId) {
			case MENU_CREATE_CHAT: // 创建聊天
				showCreateChatAlert();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadContactData();
	}

	/**
	 * 创建新聊天
	 */
	private void showCreateChatAlert() {
		List<DDAlertMenuItem> menu = new ArrayList<DDAlertMenuItem>();
		menu.add(new DDAlertMenuItem(getResources().getString(R.string.menu_creat_chat)));
		DDAlert.showListMenu(mContext, menu, new DDAlert.OnAlertMenuSelect() {
			@Override
			public void onClickMenu(Dialog dialog, int position, String title) {
				dialog.dismiss();
				switch (position) {
					case 0: // 创建新聊天
						// The chooser's answer arrives in onActivityResult under
						// INTENT_CREATE_CHAT.
						DDController.goToContactChose(UserContactActivity.this.mActivity, null, INTENT_CREATE_CHAT);
						break;
				}
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 进入群组
	 */
	private void enterGroup(String groupId, String groupName, boolean noFinish) {
		ContactHelper.enterGroup(mContext, groupId, groupName);
		if (noFinish) {
			return;
		}
		// Row taps and joins pass false, and only createGroup passes true to skip this call.
		DDUIApplication.finishToActivity(UserContactActivity.class);
	}

	/**
	 * 加入群组
	 */
	private void joinGroup(final String groupId, final String groupName, String userId) {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("group/join");
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("groupName", groupName);
		params.put("userId", userId);
		params.put("memberId", DDMemberManager.getMemberId());
		params.put("app_id", DDConfig.getAppId());

		final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_50), false);
		DDHttp.POST(builder.toString(), params, new RequestCallBack<String>() {
			@Override
			public void onResponse(String jsonData) {
				try {
					ResultBean result = new ResultBean(jsonData);
					// Every path ends in onSuccess or onFail. A parse exception goes through
					// onError, which also calls onFail, so the progress dialog is dismissed on
					// each outcome while the activity exists.
					if (result.code == NetCode.RESULT_OK.code) {
						this.resultData = result.data;
						onSuccess(0, getString(R.string.alsavo_string_51), resultData);
					} else {
						onFail(result.code, result.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onError(NetCode.DATA_ERROR);
				}
			}

			@Override
			public void onError(NetCode err) {
				// Guards all UI work in case the activity is gone when the response arrives.
				if (activityIsNULL()) {
					return;
				}
				onFail(err.code, err.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				if (activityIsNULL()) {
					return;
				}
				dialog.dismiss();
				DDToast.showToast(mContext, msg);
				enterGroup(groupId, groupName, false);
			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(mContext, msg);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 获取通讯录好友与群组
	 */
	private void loadContactData() {
		// The list stays hidden behind the loading cover even when cached rows are applied. It
		// only becomes visible after the request succeeds or fails with a cache present.
		showCoverLayer(COVER_LOADING);
		final DDCacheBean cache = DDCacheUtils.readCache(DDApplication.getDb(), ContactHelper.getContactCacheKey());
		if (cache != null) {
			contactList = ContactHelper.parseContactList(cache.getData(), isNeedGroup);
			if (contactList != null) {
				contactAdapter.appendData(contactList, true);
			}
		}
		DDIMRest.getAddressBook(isNeedGroup, new ObjectRCB<String>() {
			@Override
			public void onSuccess(String data) {
				if (activityIsNULL()) {
					return;
				}
				// The raw response is cached before parsing, so the next cached display reuses it
				// even if parsing yields null.
				DDCacheUtils.saveCache(DDApplication.getDb(), new DDCacheBean(ContactHelper.getContactCacheKey(), data));
				showCoverLayer(COVER_HIDE);
				contactList = ContactHelper.parseContactList(data, isNeedGroup);
				if (contactList != null) {
					contactAdapter.appendData(contactList, true);
					// Both an empty list and a null parse result show the empty cover.
					if (contactList.isEmpty()) {
						showCoverLayer(COVER_EMPTY);
					}
				} else {
					showCoverLayer(COVER_EMPTY);
				}
			}

			@Override
			public void onError(com.alsavo.base.http.v2.res.NetCode er) {
				// On failure, cached rows are revealed if a cache existed; without a cache, the
				// reconnect cover is shown.
				showCoverLayer(cache != null ? COVER_HIDE : COVER_NO_CONNECT);
				DDToast.showToast(mContext, er.msg);
			}
		});
	}

	/**
	 * The failure, empty and reconnect taps all share this listener, and each one reloads.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			loadContactData();
		}
	};

	/**
	 * 切换列表与蒙层的显示状态
	 */
	private void showCoverLayer(int cover_type) {
		// Unknown type values change nothing.
		switch (cover_type) {
			case COVER_LOADING:// 加载
				contact_list.setVisibility(View.GONE);
				coverlayer_layout.showLoading();
				break;
			case COVER_HIDE:// 隐藏
				contact_list.setVisibility(View.VISIBLE);
				coverlayer_layout.hideAll();
				break;
			case COVER_EMPTY:// 显示EmpTxt
				contact_list.setVisibility(View.GONE);
				coverlayer_layout.showEmpty();
				break;
			case COVER_ERROR:// 显示ErrorTxt
				contact_list.setVisibility(View.GONE);
				coverlayer_layout.showFailure();
				break;
			case COVER_NO_CONNECT:
				contact_list.setVisibility(View.GONE);
				coverlayer_layout.showReConnect();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result schedules a reload 300 ms later, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			post(new Runnable() {
				public void run() {
					loadContactData();
				}
			}, 300);
		}
		if (data != null) {
			if (requestCode == INTENT_CREATE_CHAT) {
				ArrayList<String> list = data.getStringArrayListExtra("ids");
				if (list != null) {
					List<DDContactBean> members = new ArrayList<DDContactBean>(list.size());
					for (String id : list) {
						// Ids are matched against the last loaded contactList. Ids not found are
						// dropped, and a null list yields no matches.
						for (DDContactBean contact : contactList != null ? contactList : new ArrayList<DDContactBean>()) {
							if (TextUtils.equals(id, contact.id)) {
								members.add(contact);
							}
						}
					}
					// The current member is appended last so the new group includes them.
					DDMemberBean me = DDMemberManager.getMember();
					DDContactBean contact = new DDContactBean();
					contact.id = me.getId();
					contact.name = me.getUsername();
					contact.nickName = me.getNick_name();
					contact.avatar = me.getAvatar(80);
					members.add(contact);
					createGroup(members);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 通过ids创建群聊
	 */
	private void createGroup(List<DDContactBean> contactBeans) {
		// When not logged in, nothing is sent and no message is shown.
		if (DDMemberManager.isLogin()) {
			DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
			builder.add("group/create");
			RequestParams params = new RequestParams();
			params.put("app_id", String.valueOf(DDConfig.getAppId()));
			params.put("createUid", DDMemberManager.getMemberId());
			StringBuilder userIds = new StringBuilder();
			StringBuilder strBuff = new StringBuilder();
			for (int i = 0; i < contactBeans.size(); i++) {
				// 群名字默认为成员名字（最多取前10个成员）
				if (i < 10) {
					DDContactBean contactBean = contactBeans.get(i);
					if (contactBean != null) {
						strBuff.append(contactBean.getShowName());
					}
					if (i != contactBeans.size() - 1 && i < 9) {
						strBuff.append(",");
					}
				}
				// 拼接成员ID 用 ,分割
				userIds.append(i == contactBeans.size() - 1 ? contactBeans.get(i).id : (contactBeans.get(i).id + ","));
			}
			params.put("groupName", strBuff.toString());
			params.put("userId", userIds.toString());
			final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_52), false);
			DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
				@Override
				public void onResponse(String jsonData) {
					try {
						ResultBean result = new ResultBean(jsonData);
						if (result.code == NetCode.RESULT_OK.code) {
							resultData = result.data;
							onSuccess(result.code, result.msg, resultData);
						} else {
							onFail(result.code, result.msg);
						}
					} catch (Exception e) {
						onError(NetCode.DATA_ERROR);
					}
				}

				@Override
				public void onError(NetCode err) {
					// Network errors and parse failures share the onFail path.
					onFail(err.code, err.codeStr);
				}

				@Override
				protected void onSuccess(int code, String msg, String data) {
					if (activityIsNULL()) {
						return;
					}
					// The new group's id and name are read from the "id" and "groupName" keys of
					// the response data.
					String groupId = DDJsonUtils.parseJsonBykey(data, "id");
					String groupName = DDJsonUtils.parseJsonBykey(data, "groupName");
					// Passing true keeps this screen open after entering the group.
					enterGroup(groupId, groupName, true);
					if (dialog != null) {
						dialog.dismiss();
					}
				}

				@Override
				protected void onFail(int code, String msg) {
					if (activityIsNULL()) {
						return;
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					DDToast.showToast(mContext, msg);
				}
			});
		}
	}
}

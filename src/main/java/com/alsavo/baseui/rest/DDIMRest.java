/*
 * Builds the requests for the group-chat and messaging endpoints. Most static methods fill a
 * DDParamter with request fields, often including the current member id from DDMemberManager, and
 * pass it with a relative path to the GET or POST helpers inherited from DDRest. Those helpers
 * report back through the caller's ObjectRCB. getAddressBook works differently: it runs a raw
 * group-list request through DDHttp, then a friends-list request from DDMemberRest, and merges
 * both bodies into one JSON string. Every method is void, so results arrive only through the
 * callbacks.
 */
package com.alsavo.baseui.rest;

import android.text.TextUtils;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DDIMRest extends DDRest {
	/**
	 * onChattingGroup sends each constant's string as the "func" field.
	 */
	public enum CHATTING_GROUP_ACTION {
		CREATE("create"),
		DELETE("delete");
		private String action;

		private CHATTING_GROUP_ACTION() {
		}

		private CHATTING_GROUP_ACTION(String action) {
			this.action = action;
		}

		public String getAction() {
			return action;
		}
	}

	// 获取Token
	public static <T> void getIMToken(String force, ObjectRCB<T> rcb) {
		DDParamter paramter = new DDParamter();
		paramter.put("userId", DDMemberManager.getMemberId());
		// When no member is loaded, userName and avatarUrl are still sent, as empty strings.
		paramter.put("userName", DDMemberManager.getMember() == null ? "" : DDMemberManager.getMember().getUsername());
		// A null or empty force falls back to "0". Any other value is sent unchanged.
		paramter.put("force", TextUtils.isEmpty(force) ? "0" : force);
		paramter.put("avatarUrl", DDMemberManager.getMember() == null ? "" : DDMemberManager.getMember().getAvatar());
		paramter.put("app_id", DDConfig.getAppId());
		GET("group/getToken", paramter, rcb);
	}

	// 注册/删除群
	public static <T> void onChattingGroup(CHATTING_GROUP_ACTION action, String group_id, ObjectRCB<T> rcb) {
		DDParamter paramter = new DDParamter();
		paramter.put("memberId", DDMemberManager.getMemberId());
		paramter.put("groupId", group_id);
		paramter.put("func", action.getAction());
		POST("group/savechattinggroup", paramter, rcb);
	}

	// 将用户加入群
	public static <T> void addUser2Group(String user_id, String group_id, String groupName, ObjectRCB<T> rcb) {
		DDParamter paramter = new DDParamter();
		paramter.put("groupName", groupName);
		paramter.put("groupId", group_id);
		paramter.put("userId", user_id);
		POST("group/addgroupuser", paramter, rcb);
	}

	// 删除群用户
	public static <T> void removeGroupUser(String user_id, String group_id, ObjectRCB<T> rcb) {
		DDParamter paramter = new DDParamter();
		paramter.put("groupId", group_id);
		paramter.put("userId", user_id);
		paramter.put("memberId", DDMemberManager.getMemberId());
		POST("group/removegroupuser", paramter, rcb);
	}

	// 退出群
	public static <T> void quitGroup(String group_id, ObjectRCB<T> rcb) {
		DDParamter paramter = new DDParamter();
		paramter.put("groupId", group_id);
		paramter.put("memberId", DDMemberManager.getMemberId());
		paramter.put("app_id", DDConfig.getAppId());
		// The current member id goes out as both memberId and userId, so the caller always removes
		// itself from the group.
		paramter.put("userId", DDMemberManager.getMemberId());
		POST("group/quit", paramter, rcb);
	}

	public static <T> void editeGroupInfo(String group_id, String name, File avatar, ObjectRCB<T> rcb) {
		DDParamter paramter = new DDParamter();
		paramter.put("groupId", group_id);
		paramter.put("memberId", DDMemberManager.getMemberId());
		// Only a non-empty name and a non-null avatar are added, so passing null for either leaves
		// that property out of the edit.
		if (!TextUtils.isEmpty(name)) {
			paramter.put("groupName", name);
		}
		if (avatar != null) {
			// If adding the file throws, the stack trace is printed and the edit is still posted
			// without the avatar.
			try {
				paramter.put("avatar", avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		POST("group/edit", paramter, rcb);
	}

	public static <T> void editeGroupUserNickName(String group_id, String user_name, ObjectRCB<T> rcb) {
		DDParamter paramter = new DDParamter();
		paramter.put("groupId", group_id);
		paramter.put("memberId", DDMemberManager.getMemberId());
		paramter.put("userName", user_name);
		POST("group/groupuser/edit", paramter, rcb);
	}

	public static <T> void getGroupDetail(String group_id, ObjectRCB<T> rcb) {
		DDParamter paramter = new DDParamter();
		paramter.put("groupId", group_id);
		paramter.put("memberId", DDMemberManager.getMemberId());
		paramter.put("sortType", "DESC");
		GET("group/detail", paramter, rcb);
	}

	/**
	 * The two branches differ in what they fetch. With group_need set, the group list is fetched
	 * first and the friends request starts only after it succeeds. Without it, only friends are
	 * fetched. Either way orcb receives one JSON string built from a map, or the first error.
	 */
	public static <T> void getAddressBook(boolean group_need, final ObjectRCB<String> orcb) {
		if (group_need) {
			// The group-list query string is concatenated by hand onto API_HOST instead of going
			// through DDParamter.
			DDUrlBuilder urlBuilder = new DDUrlBuilder(DDConstants.API_HOST);
			urlBuilder.add("group/list?needChatGroup=1&memberId=" + DDMemberManager.getMemberId());
			DDHttp.GET(urlBuilder.toString(), new RequestCallBack<String>() {
				@Override
				protected void onSuccess(int code, String msg, String data) {
					DDMemberRest.getFriendshipsFriends("1", new ObjectRCB<String>() {
						@Override
						public void onSuccess(String entity) {
							// The map always holds "sysChattingGroup" with the raw group data.
							// "followed" is added only when the friends body is non-empty, so an
							// empty friends body yields a single-key object.
							Map<String, String> maps = new HashMap<String, String>();
							maps.put("sysChattingGroup", data);
							if (!TextUtils.isEmpty(entity)) {
								maps.put("followed", entity);
							}
							orcb.onSuccess(DDJsonUtils.toJson(maps));
						}

						@Override
						public void onError(com.alsavo.base.http.v2.res.NetCode code) {
							// A friends failure is forwarded as-is, and the group data already
							// fetched is dropped.
							orcb.onError(code);
						}
					});

				}

				@Override
				protected void onFail(int code, String msg) {
					// Wraps the int code and message in the v2 NetCode type that orcb expects.
					orcb.onError(new com.alsavo.base.http.v2.res.NetCode(code, msg));
				}

				@Override
				public void onError(NetCode code) {
					// Transport errors go through onFail, so orcb sees a single error path.
					onFail(code.code, code.codeStr);
				}

				@Override
				public void onResponse(String response) {
					try {
						// The body is parsed here. A code equal to RESULT_OK stores bean.data in
						// resultData and passes it on with a string-resource message. Any other
						// code goes to onFail with the server's code and message.
						ResultBean bean = new ResultBean(response);
						if (bean.code == NetCode.RESULT_OK.code) {
							resultData = bean.data;
							onSuccess(0, DDApplication.getApp().getString(R.string.alsavo_string_670), resultData);
						} else {
							onFail(bean.code, bean.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// An unparseable body becomes DATA_ERROR, which reaches orcb through
						// onError and then onFail.
						onError(NetCode.DATA_ERROR);
					}
				}
			});

		} else {
			DDMemberRest.getFriendshipsFriends("1", new ObjectRCB<String>() {
				@Override
				public void onSuccess(String entity) {
					// Only "followed" can appear here, so an empty friends body produces an empty
					// map.
					Map<String, String> maps = new HashMap<String, String>();
					if (!TextUtils.isEmpty(entity)) {
						maps.put("followed", entity);
					}
					orcb.onSuccess(DDJsonUtils.toJson(maps));
				}

				@Override
				public void onError(com.alsavo.base.http.v2.res.NetCode code) {
					orcb.onError(code);
				}
			});
		}
	}

	public static void getRongToken(ObjectRCB<String> rcb) {
		// Sends no parameters. The endpoint path is fixed to the current user's token.
		GET("im/current_user_token/", rcb);
	}

	public static void getCustomerServicesInfo(ObjectRCB<DDMemberBean> rcb) {
		DDParamter paramter = new DDParamter();
		GET("members/customer_service_user/", paramter, rcb);
	}

	/**
	 * 根据群组ID或记录ID进入聊天室
	 */
	private static <T> void enterChatRoom(String room_id, String record_id, String room_name, ObjectRCB<T> orcb) {
		DDParamter paramter = new DDParamter();
		// Null or empty values are skipped, so the wrappers below pass "" for any id they do not
		// have.
		if (!TextUtils.isEmpty(room_id)) {
			paramter.put("room_id", room_id);
		}
		if (!TextUtils.isEmpty(record_id)) {
			paramter.put("record_id", record_id);
		}
		if (!TextUtils.isEmpty(room_name)) {
			paramter.put("room_name", room_name);
		}
		POST("/chat/enter_room/", paramter, orcb);
	}

	/**
	 * 根据群组ID进入聊天室
	 */
	public static <T> void enterChatRoomByRoomId(String room_id, ObjectRCB<T> orcb) {
		// The request carries room_id only.
		enterChatRoom(room_id, "", "", orcb);
	}

	/**
	 * 根据记录ID进入聊天室
	 */
	public static <T> void enterChatRoomByRecordId(String record_id, String room_name, ObjectRCB<T> orcb) {
		// The request carries record_id, plus room_name when it is non-empty.
		enterChatRoom("", record_id, room_name, orcb);
	}

}

/*
 * Process-wide registry that links pages' listener configs to notification names. When a matching
 * notification is sent, it opens each configured URI through DDUriController on behalf of the
 * registered page. Pages call registerEvent with a view hash code and their listener list, and
 * call unRegisterEvent with the same pair to remove the entry. Each static send helper sends one
 * fixed notification name through sendEvent. Entries live in receiverDataMap on the single
 * instance held by the holder class.
 */
package com.alsavo.utils.v3;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.commons.v3.config.DDListenerConfig;
import com.alsavo.dduri.DDUriController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用来通知系统消息的工具类
 */
public class DDEventUtil implements Serializable {

	public static final String TAG = "DDEventUtil";
	/**
	 * Keys have the form viewHashCode + "@" + listeners.hashCode(), so one view with listener
	 * lists of different content gets separate entries.
	 */
	protected HashMap<String, PageReceiverData> receiverDataMap = new HashMap<>();

	private DDEventUtil() {
	}

	public static DDEventUtil getInstance() {
		// The holder class is initialised on first access, which creates the instance once.
		return DDEventUtilHolder.INSTANCE;
	}

	private Object readResolve() {
		// Deserialisation returns the shared instance instead of a new object, so only one
		// registry exists.
		return getInstance();
	}

	public static void sendEventZanSuccess(Context context) {
		getInstance().sendEvent(context, "zan_success");
	}

	public static void sendEventZanCancelSuccess(Context context) {
		getInstance().sendEvent(context, "zan_cancel_success");
	}

	public static void sendEventLoginSuccess(Context context) {
		getInstance().sendEvent(context, "login_success");
	}

	public static void sendEventLogoutSuccess(Context context) {
		getInstance().sendEvent(context, "logout_success");
	}

	public static void sendEventUserInfoModify(Context context) {
		getInstance().sendEvent(context, "user_info_modify_success");
	}

	public static void sendEventFavourCancelSuccess(Context context) {
		getInstance().sendEvent(context, "favor_cancel_success");
	}

	public static void sendEventFavourSuccess(Context context) {
		getInstance().sendEvent(context, "favor_success");
	}

	public static void sendCommentSuccess(Context context) {
		getInstance().sendEvent(context, "comment_success");
	}

	public static void sendFollowSuccess(Context context) {
		getInstance().sendEvent(context, "follow_success");
	}

	public static void sendFollowCancelSuccess(Context context) {
		getInstance().sendEvent(context, "follow_cancel_success");
	}

	public static void sendCommentZanSuccess(Context context) {
		getInstance().sendEvent(context, "comment_zan_success");
	}

	public static void sendCommentZanCancelSuccess(Context context) {
		getInstance().sendEvent(context, "comment_zan_cancel_success");
	}

	public static void sendSubscribeSuccess(Context context) {
		getInstance().sendEvent(context, "subscribe_success");
	}

	public static void sendSubscribeCancelSuccess(Context context) {
		getInstance().sendEvent(context, "subscribe_cancel_success");
	}

	public static void sendDeleteContentSuccess(Context context) {
		getInstance().sendEvent(context, "delete_content_success");
	}

	public static void sendPayFinish(Context context) {
		getInstance().sendEvent(context, "pay_finish");
	}

	/**
	 * For each registered page, eventStr filters with a quick substring test. Exact equality on
	 * each listener's notification then decides which listeners fire, and every non-empty URI of a
	 * matching listener is opened with that page. Example: "pay_finish" sent to a page whose
	 * pay_finish listener has two URIs opens both.
	 */
	protected void sendEvent(Context context, String event) {
		if (context != null && !TextUtils.isEmpty(event)) {
			for (Map.Entry<String, PageReceiverData> entry : receiverDataMap.entrySet()) {
				PageReceiverData pageReceiverData = entry.getValue();
				// contains is a substring test: "zan_success" also passes for a page listening
				// only to "comment_zan_success". The equals check below rejects such listeners.
				if (pageReceiverData != null && pageReceiverData.eventStr.contains(event)) {
					for (int i = 0; i < pageReceiverData.listeners.size(); i++) {
						if (pageReceiverData.listeners.get(i) != null && event.equals(pageReceiverData.listeners.get(i).notification)) {
							if (pageReceiverData.listeners.get(i).uris != null) {
								for (int i2 = 0; i2 < pageReceiverData.listeners.get(i).uris.size(); i2++) {
									if (!TextUtils.isEmpty(pageReceiverData.listeners.get(i).uris.get(i2)))
										DDUriController.openUri(context, pageReceiverData.listeners.get(i).uris.get(i2), pageReceiverData.page);
								}
							}
                        }
					}

				}
			}
		} else {

			// A null context or empty event only logs, and no listener runs.
			DDLog.e(TAG, "sendEvent(), context == null || event == null 请检查context, event");
		}
	}

	public void registerEvent(Context context, String viewHashCode, List<DDListenerConfig> listeners, Object page) {
		if (context != null && listeners != null && !TextUtils.isEmpty(viewHashCode) && page != null) {
			if (listeners.size() > 0) {
				if (receiverDataMap == null) {
					receiverDataMap = new HashMap<>();
				}
				// Example: view "a1" with a list whose hashCode is 42 gives key "a1@42".
				// unRegisterEvent must receive a list with the same hashCode to rebuild this key.
				String key = viewHashCode+"@"+listeners.hashCode();
				// A repeat registration with the same key is ignored, so the first page stays
				// attached.
				if (receiverDataMap.get(key) != null) {
					DDLog.e(TAG, "registerEvent(), 已添加过该viewHashCode : " + key);
					return;
				}
				receiverDataMap.put(key, new PageReceiverData(viewHashCode, listeners, page));
				DDLog.e(TAG, "registerEvent(), 添加viewHashCode : " + viewHashCode + "@"+listeners.hashCode());
			} else {
				DDLog.e(TAG, "registerEvent(), 没有事件");
			}
		} else {
			DDLog.e(TAG, "registerEvent(), " +
					"context == null || viewHashCode == null || listeners == null || page == null, " +
					"请检查context, viewHashCode, listeners, page");
		}
	}

	public void unRegisterEvent(Context context, String viewHashCode, List<DDListenerConfig> listeners) {
		if (context != null && !TextUtils.isEmpty(viewHashCode) && listeners != null) {
			if (listeners.size() > 0) {
				if (receiverDataMap != null) {
					String key = viewHashCode+"@"+listeners.hashCode();
					// Removing a key that is absent has no effect.
					receiverDataMap.remove(key);
					DDLog.e(TAG, "unRegisterEvent() remove :" + key);
				} else {
					DDLog.e(TAG, "unRegisterEvent(), receiverDataMap == null, "
							+ "receiverDataMap");
				}
			} else {
				DDLog.e(TAG, "unRegisterEvent(), 没有事件");
			}
		} else {
			DDLog.e(TAG, "unRegisterEvent(), context == null || "
					+ "viewHashCode == null || "
					+ "listeners == null,  " + "请检查context, viewHashCode, listeners");
		}
	}

	/**
	 * One registered page: its listeners, the page object passed when URIs are opened, and
	 * eventStr, where each notification is followed by "@".
	 */
	protected class PageReceiverData {
		public String viewHashCode;
		public List<DDListenerConfig> listeners;
		public Object page;
		public String eventStr;

		public PageReceiverData(String viewHashCode,
								List<DDListenerConfig> listeners, Object page) {
			this.viewHashCode = viewHashCode;
			this.listeners = listeners;
			this.page = page;
			if (listeners != null) {
				// eventStr is built only here, so later changes to the listeners list do not
				// change which pages pass the filter.
				for (int i = 0; i < listeners.size(); i++) {
					eventStr = eventStr + listeners.get(i).notification+"@";
				}
			}
		}
	}

	private static class DDEventUtilHolder {
		final static DDEventUtil INSTANCE = new DDEventUtil();
	}
}

/*
 * Routes an incoming preview push message. It first makes sure the app's pages config and the
 * target page's config are loaded, then hands the raw message to PreviewMsgV3Util and reports the
 * outcome through PreviewNotifyUtil. Loading is chained through ILoadFinish callbacks, so dealMsg
 * runs only after the needed config has arrived.
 */
package com.alsavo.manager.preview.utils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.common.PreviewPushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewMsgUtil {

	public static void dealPushMessage(final String message) {

		PreviewNotifyUtil.notifyConfigRefreshing();

		final PreviewPushMessage msg = new PreviewPushMessage(message);
		// Page config is fetched per page only when the message is for the current app and pages
		// config already exists. Otherwise the whole system config is reloaded first and then the
		// message is applied.
		if (PreviewConfigUtil.isCurrentApp(msg.getClientId()) && DDConfig.mPagesConfig != null) {
			boolean pageInit = PreviewConfigUtil.isPageInit(msg.getClientId(), msg.getTarget());
			if (pageInit) {
				dealMsg(msg, message);
			} else {
				List list = new ArrayList<String>();
				list.add(msg.getTarget());
				PreviewConfigUtil.getPageConfig(msg.getClientId(), list, new ILoadFinish() {
					@Override
					public void onLoadFinish(boolean success, String path) {
						if (success) {
							dealMsg(msg, message);
						}else {
							PreviewNotifyUtil.notifyConfigResFail();
						}
					}
				});
			}

		} else {
			// 加载pages
			PreviewConfigUtil.getSystemConfig(new ILoadFinish() {
				@Override
				public void onLoadFinish(boolean success, String path) {
					if (success) {
						dealMsg(msg, message);
					}else {
						PreviewNotifyUtil.notifyConfigResFail();
					}
				}
			});
		}
	}

	private static void dealMsg(final PreviewPushMessage msg, final String message) {
		// On success, the config-loaded notice is sent before the preview broadcast. Any failure,
		// whether in loading or in applying, ends in the same resource-failure notice.
		PreviewMsgV3Util.dealMessage(message, new ILoadFinish() {

			@Override
			public void onLoadFinish(boolean success, String path) {
				if (success) {
					PreviewNotifyUtil.notifyConfigLoaded();
					PreviewNotifyUtil.startPreviewBroadcast(msg);
				}else {
					PreviewNotifyUtil.notifyConfigResFail();
				}

			}
		});
	}


	/**
	 * Each map entry overwrites the key of the same name in viewObj. If a put throws, copying
	 * stops there: entries before it stay and the rest are left out.
	 */
	public static void mergeViewAttrs(JSONObject viewObj, Map<String, Object> map) {
		if (viewObj == null || map == null) {
			return;
		}
		try {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				viewObj.put(key, map.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

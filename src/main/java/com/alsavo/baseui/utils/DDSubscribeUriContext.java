/*
 * Handles subscribe and unsubscribe actions that arrive as parameter maps, updating local state at
 * once and rolling it back when the request fails. content reads content_id and cancel and picks
 * the create or cancel path. Each path reads the cached content bean and returns early if it is
 * already in the target state. It then writes the new state and count through DDDataPresenter and
 * calls the REST endpoint. On success it sends an event and an optional toast; on error it reports
 * to the callback, shows an optional failure toast and writes back the earlier state. openUri does
 * nothing and returns null.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.presenter.DDDataPresenter;
import com.alsavo.utils.v3.DDEventUtil;
import com.google.gson.JsonObject;

import java.util.Map;

public class DDSubscribeUriContext implements DDUriContext {
	private static final String TAG = "DDSubscribeUriContext";

	@Override public Object openUri(DDContext ddContext, Uri uri, DDUriCallback callback, Object extra) {
		return null;
	}

	public void content(DDContext ddContext, Map<String, Object> map, DDUriCallback callback, Object extra) {
		// Both keys are required; without them nothing happens and the callback is never called.
		if(map.containsKey("content_id") && map.containsKey("cancel")) {
			String content_id = (String)map.get("content_id");
			String cancel = (String)map.get("cancel");
			String success_toast = (String)map.get("success_toast");
			String failure_toast = (String)map.get("failure_toast");
			// Only "1" or "true" means cancel; any other value, null included, subscribes.
			boolean isCancel = TextUtils.equals(cancel, "1") || TextUtils.equals(cancel, "true");
			if(isCancel) {
				cancelSubscribe(ddContext.mContext, content_id, success_toast, failure_toast, callback);
			} else {
				createSubscribe(ddContext.mContext, content_id, success_toast, failure_toast, callback);
			}
		}
	}

	private static void createSubscribe(final Context mContext, final String content_id, final String success_toast, final String failure_toast,
			final DDUriCallback callback) {
		DDContentBean currCb = DDDataPresenter.get().getContent(content_id);

		// With no cached bean the content counts as not subscribed with zero subscribers, so the
		// new count is 1.
		boolean tempIsCollect = false;
		int tempCollectCount = 0;
		if(currCb != null) {
			tempIsCollect = currCb.isSubscribe();
			tempCollectCount = currCb.getSubscribes();
			if(tempIsCollect) { return; }
		}

		DDContentBean.Builder cb = new DDContentBean.Builder(content_id);
		cb.isSubscribe(true);
		cb.setSubscribes(tempCollectCount + 1);

		final DDContentBean updateBean = cb.create();

		// The local update comes before the request so the UI shows the new state right away.
		DDDataPresenter.get().update(mContext, updateBean);
		// The earlier state is captured here so that onFailure can restore it.
		final boolean finalIsSubscribe = tempIsCollect;
		final int finalSubscribes = tempCollectCount;
		DDContentsRest.createSubscribe(content_id, new ObjectRCB<JsonObject>() {

			@Override public void onSuccess(JsonObject object) {
				DDEventUtil.sendSubscribeSuccess(mContext);
				if(!TextUtils.isEmpty(success_toast)) {
					DDToast.showToast(mContext, success_toast);
				}
			}

			@Override public void onError(NetCode code) {
				String errorMsg = mContext.getString(R.string.alsavo_string_518);
				if(callback != null) {
					callback.error(new DDException(errorMsg));
				}
				onFailure();
			}

			// 请求失败时恢复原来的订阅状态
			private void onFailure() {
				if(!TextUtils.isEmpty(failure_toast)) {
					DDToast.showToast(mContext, failure_toast);
				}
				updateBean.setIsSubscribe(finalIsSubscribe);
				updateBean.setSubscribes(finalSubscribes);
				DDDataPresenter.get().update(mContext, updateBean);
			}
		});
	}

	private static void cancelSubscribe(final Context mContext, final String content_id, final String success_toast, final String failure_toast,
			final DDUriCallback callback) {
		DDContentBean currCb = DDDataPresenter.get().getContent(content_id);

		// With no cached bean the content is assumed subscribed, so the cancel goes ahead with a
		// count of 0.
		boolean tempIsCollect = true;
		int tempCollectCount = 0;
		if(currCb != null) {
			tempIsCollect = currCb.isSubscribe();
			tempCollectCount = currCb.getSubscribes();
			if(!tempIsCollect) { return; }
		}

		DDContentBean.Builder cb = new DDContentBean.Builder(content_id);
		cb.isSubscribe(false);
		// The count never goes below zero: 3 gives 2 and 0 stays 0.
		cb.setSubscribes(tempCollectCount > 0 ? (tempCollectCount - 1) : 0);

		final DDContentBean updateBean = cb.create();
		DDDataPresenter.get().update(mContext, updateBean);
		final boolean finalIsSubscribe = tempIsCollect;
		final int finalSubscribes = tempCollectCount;
		DDContentsRest.cancelSubscribe(content_id, new ObjectRCB<JsonObject>() {

			@Override public void onSuccess(JsonObject object) {
				DDEventUtil.sendSubscribeCancelSuccess(mContext);
				if(!TextUtils.isEmpty(success_toast)) {
					DDToast.showToast(mContext, success_toast);
				}
			}

			@Override public void onError(NetCode code) {
				String errorMsg = mContext.getString(R.string.alsavo_string_519);
				if(callback != null) {
					callback.error(new DDException(errorMsg));
				}
				onFailure();
			}

			// 请求失败时恢复原来的订阅状态
			private void onFailure() {
				if(!TextUtils.isEmpty(failure_toast)) {
					DDToast.showToast(mContext, failure_toast);
				}
				// The same bean object is reused, set back to the values read before the request.
				updateBean.setIsSubscribe(finalIsSubscribe);
				updateBean.setSubscribes(finalSubscribes);
				DDDataPresenter.get().update(mContext, updateBean);
			}
		});
	}
}

/*
 * Handles the favor URI by adding or removing a content item from favorites. The locally cached
 * content is updated first and rolled back if the server call fails. openUri parses the URI query
 * into a map and hands it to favor, which picks addFavor or cancelFavor from the cancel value.
 * Each of those reads the cached bean from DDDataPresenter, writes the new state, calls
 * DDContentsRest and reports to the callback. delete separately sends a JSON array string to the
 * server's favor deletion.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.presenter.DDDataPresenter;
import com.alsavo.utils.v3.DDEventUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DDFavorContext implements DDUriContext {
	private static final String TAG = "DDFavorContext";

	/**
	 * cancel 传1或者true 取消收藏 其他的是收藏
	 * success_toast 成功收藏后的提示  如果不需要 可不传
	 * failure_toast 失败收藏后的提示 如果不需要 可不传
	 */
	public void favor(DDContext context, Map<String, Object> params, DDUriCallback callback, Object bean) {
		// Both keys must be present; otherwise nothing is sent and the callback is never called.
		// Values are cast to String, so any other type throws ClassCastException.
		if (params.containsKey("contentId") && params.containsKey("cancel")) {
			String contentId = (String) params.get("contentId");
			String cancel = (String) params.get("cancel");
			String success_toast = (String) params.get("success_toast");
			String failure_toast = (String) params.get("failure_toast");
			// Only "1" or "true" cancel; any other value, including null or "0", adds the favor.
			boolean isCancel = TextUtils.equals(cancel, "1") || TextUtils.equals(cancel, "true");
			if (isCancel) {
				cancelFavor(context.mContext, contentId, success_toast, failure_toast, callback);
			} else {
				addFavor(context.mContext, contentId, success_toast, failure_toast, callback);
			}
		}
	}

	public void delete(final Context context, Map<String, Object> params, final DDUriCallback callback, Object bean) {
		// bean must be a String holding a JSON array; anything else, or text that fails to parse,
		// falls through to the error toast below.
		if (bean != null && bean instanceof String && DDUtil.isJSONArrayStr((String) bean)) {
			String array = (String) bean;
			try {
				DDContentsRest.deleteFavor(new JSONArray(array), new ObjectRCB<Object>() {

					@Override
					public void onSuccess(Object t) {
						// Without a callback the result is shown to the user as a toast instead.
						if (callback != null) {
							callback.success(t);
						} else {
							DDToast.showToast(context.getString(R.string.alsavo_string_99));
						}
					}

					@Override
					public void onError(NetCode netCode) {
						if (callback != null) {
							callback.error(new DDException(netCode.msg));
						} else {
							DDToast.showToast(netCode.msg);
						}
					}
				});
				// Returning here keeps the error toast from showing once the request has been
				// sent.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		DDToast.showToast(context.getString(R.string.alsavo_string_234, "id"));
	}

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object bean) {
		// alsavo://favor?contentId=&cancel= is the favor action itself.
		Map<String, Object> params = DDUriParser.getParamsMap(uri);
		if (params != null) {
			favor(context, params, callback, bean);
		}
		// Always returns null; the outcome goes only through the callback.
		return null;
	}

	/**
	 * 收藏
	 */
	private static void addFavor(final Context mContext, final String contentId, final String success_toast, final String failure_toast,
			final DDUriCallback callback) {
		// A cached bean that is already favored ends the call here, with no request and no
		// callback. With no cached bean the item counts as not favored with 0 favors, so the local
		// count becomes 1.
		DDContentBean bean = DDDataPresenter.get().getContent(contentId);
		final boolean isFavor;
		final int favors;
		if (bean != null) {
			isFavor = bean.isFavor();
			favors = bean.getFavor();
			if (isFavor) {
				return;
			}
		} else {
			isFavor = false;
			favors = 0;
		}

		DDContentBean.Builder builder = new DDContentBean.Builder(contentId);
		builder.isFavor(true);
		builder.setFavor(favors + 1);
		final DDContentBean updateBean = builder.create();
		// The cached state changes before the request, so 5 favors shows as 6 at once.
		DDDataPresenter.get().update(mContext, updateBean);

		DDContentsRest.createFavor(contentId, new ObjectRCB<JsonObject>() {

			@Override
			public void onSuccess(JsonObject t) {
				if (callback != null) {
					callback.success(null);
				}
				DDEventUtil.sendEventFavourSuccess(mContext);
				if (!TextUtils.isEmpty(success_toast)) {
					DDToast.showToast(mContext, success_toast);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (callback != null) {
					// The callback gets error(null), not the NetCode, so callers see no server
					// message.
					callback.error(null);
				}
				onFailure();
			}

			private void onFailure() {
				if (!TextUtils.isEmpty(failure_toast)) {
					DDToast.showToast(mContext, failure_toast);
				}
				// Rolls back to the values captured before the request, so 6 returns to 5; the
				// same updateBean object is reused.
				updateBean.setIsFavor(isFavor);
				updateBean.setFavor(favors);
				DDDataPresenter.get().update(mContext, updateBean);
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private static void cancelFavor(final Context mContext, final String contentId, final String success_toast, final String failure_toast,
			final DDUriCallback callback) {
		// Mirrors addFavor: a cached item that is not favored returns early, and a missing bean
		// counts as favored with 0 favors.
		DDContentBean bean = DDDataPresenter.get().getContent(contentId);
		final boolean isFavor;
		final int favors;
		if (bean != null) {
			isFavor = bean.isFavor();
			favors = bean.getFavor();
			if (!isFavor) {
				return;
			}
		} else {
			isFavor = true;
			favors = 0;
		}

		DDContentBean.Builder builder = new DDContentBean.Builder(contentId);
		builder.isFavor(false);
		// Floors at 0, so a count of 0 stays 0 rather than going to -1.
		builder.setFavor(favors > 0 ? favors - 1 : 0);
		final DDContentBean updateBean = builder.create();
		DDDataPresenter.get().update(mContext, updateBean);

		DDContentsRest.cancelFavor(contentId, new ObjectRCB<JsonObject>() {

			@Override
			public void onSuccess(JsonObject t) {
				if (callback != null) {
					callback.success(null);
				}
				DDEventUtil.sendEventFavourCancelSuccess(mContext);
				if (!TextUtils.isEmpty(success_toast)) {
					DDToast.showToast(mContext, success_toast);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (callback != null) {
					callback.error(null);
				}
				onFailure();
			}

			private void onFailure() {
				if (!TextUtils.isEmpty(failure_toast)) {
					DDToast.showToast(mContext, failure_toast);
				}
				// Restores the favored state and the original count captured above.
				updateBean.setIsFavor(isFavor);
				updateBean.setFavor(favors);
				DDDataPresenter.get().update(mContext, updateBean);
			}
		});
	}
}

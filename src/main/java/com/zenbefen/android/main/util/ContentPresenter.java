/*
 * Wraps the server's helper endpoints for content publishing. Each static method builds a request
 * URL through Presenter.getRequestUrl and, where the endpoint needs it, attaches the session token
 * read from UserSharedPreference. It then hands the request and the caller's callback to Presenter
 * or DDHttp. Model lists, node lists and field definitions are fetched with GET, status changes
 * and new content go out by POST, and edits use PUT with a local listener that unwraps the reply.
 * Image uploads are handed to UploadTask, and the class keeps no state between calls.
 */
package com.zenbefen.android.main.util;

import android.text.TextUtils;

import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.res.RequestCallBack;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.zenbefen.android.main.UserSharedPreference;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.utils.UploadTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentPresenter {

	/**
	 * The boolean passed to Presenter.GET is fixed at true here; loadModelFields is the only
	 * method that forwards a caller's value in that slot.
	 */
	public static void loadModelList(final ArrayRCB<ModelParam> callBack) {
		String url = Presenter.getRequestUrl("helper/models", true);
		DDParamter params = new DDParamter();
		params.add("sessionid", UserSharedPreference.getSp().getToken());
		Presenter.GET(url, params, true, callBack);
	}

	public static void getNodes(final ObjectRCB<String> callback) {
		String url = Presenter.getRequestUrl("helper/app/nodes", true);
		DDParamter params = new DDParamter();
		params.add("sessionid", UserSharedPreference.getSp().getToken());
		Presenter.GET(url, params, true, callback);
	}

	/**
	 * modelId goes straight into the path, so model "12" requests helper/model/12/nodes.
	 */
	public static void getCategory(String modelId, final ObjectRCB<String> callBack) {
		String url = Presenter.getRequestUrl("helper/model/" + modelId + "/nodes", true);
		DDParamter params = new DDParamter();
		params.add("sessionid", UserSharedPreference.getSp().getToken());
		Presenter.GET(url, params, true, callBack);
	}

	/**
	 * api is used as the request URL as it stands, without getRequestUrl, and no parameters or
	 * session token are added.
	 */
	public static void loadNodeContents(String api,
			final ObjectRCB<String> callBack) {
		Presenter.GET(api, null, true, callBack);
	}

	public static void loadContentDetail(String apiURL,
			final ObjectRCB<String> callBack) {
		Presenter.GET(apiURL, null, true, callBack);
	}

	/**
	 * The visible value becomes the last path segment, so getVisible() of 1 posts to
	 * helper/content/update/status/1; publish id and model id travel as form parameters.
	 */
	public static void updateStatus(PublishDetailBean detailBean,
			ObjectRCB<String> callBack) {
		DDParamter params = new DDParamter();
		params.add("id", detailBean.getPublishId());
		params.add("sessionid", UserSharedPreference.getSp().getToken());
		params.add("model_id", detailBean.getModelId());
		String url = Presenter.getRequestUrl(
				"helper/content/update/status/" + detailBean.getVisible(), true);
		Presenter.POST(url, params, callBack);
	}

	public static void loadModelFields(String modelId, boolean isLoadCache,
			final ObjectRCB<String> callBack) {
		String url = Presenter.getRequestUrl("helper/model/" + modelId + "/fields", true);
		DDParamter params = new DDParamter();
		params.add("sessionid", UserSharedPreference.getSp().getToken());
		Presenter.GET(url, params, isLoadCache, callBack);
	}

	/**
	 * Uses the three-argument Presenter.GET overload, so no boolean flag is passed.
	 */
	public static void loadModelTemplate(String templateApi,
			final ObjectRCB<String> callBack) {
		Presenter.GET(templateApi, null, callBack);
	}

	/**
	 * When no session token is stored, the upload callback gets code -4 and no task starts;
	 * otherwise the file list and callback are handed to a new UploadTask.
	 */
	public static void publishImages(List<String> filePath,
			final UploadTask.OnFileUpload callBack) {
		String token = UserSharedPreference.getSp().getToken();
		if (TextUtils.isEmpty(token)) {
			if (callBack != null) {
				callBack.onError(new NetCode(-4, "数据异常"));
			}
		} else {
			String url = Presenter.getRequestUrl("helper/upload", true);
			UploadTask task = new UploadTask();
			task.setFile(filePath);
			task.setCallBack(callBack);
			task.start();
		}
	}

	/**
	 * The token goes into the query string rather than into params. style and node are sent only
	 * when non-empty, and the bean's data map is sent as a nested JSON object under data.
	 */
	public static <T> void publishData(String modelName, PublishDetailBean detail,
			final ObjectRCB<String> callback) {
		String token = UserSharedPreference.getSp().getToken();
		String url = Presenter.getRequestUrl("helper/content/publish?sessionid="
				+ token, true);
		try {
			DDParamter params = new DDParamter();
			params.add("model", modelName);
			if (!TextUtils.isEmpty(detail.getStyleId())) {
				params.add("style", detail.getStyleId());
			}
			if (!TextUtils.isEmpty(detail.getNodeId())) {
				params.add("node", detail.getNodeId());
			}
			JSONObject obj = new JSONObject(detail.getDataMap());
			params.add("data", obj);
			Presenter.POST(url, params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException while building the parameters reaches the callback as code -1.
			callback.onError(new NetCode(-1, "数据异常,请重试"));
		}
	}

	/**
	 * Sends the edit by PUT with Presenter's headers to a path built from the publish id, so id 57
	 * gives helper/content/57/update.
	 */
	public static void publishUpdate(PublishDetailBean detail,
			final ObjectRCB<String> callback) {
		try {
			DDParamter params = new DDParamter();
			if (!TextUtils.isEmpty(detail.getStyleId())) {
				params.add("style", detail.getStyleId());
			}
			if (!TextUtils.isEmpty(detail.getNodeId())) {
				params.add("node", detail.getNodeId());
			}
			JSONObject obj = new JSONObject(detail.getDataMap());
			params.add("data", obj);
			params.add("sessionid", UserSharedPreference.getSp().getToken());

			String url = Presenter.getRequestUrl("helper/content/"
					+ detail.getPublishId() + "/update", true);
			DDHttp.PUT(url, Presenter.getRequestHeaders(), params,
					new RequestCallBack.OnRequestListener<Object>() {

						@Override
						public void onResponse(Object data) {
							// Only error_code 0 counts as success and forwards result. Any other
							// code becomes a -3 NetCode routed through this listener's own
							// onError, so both paths share the null check on callback.
							Response response = new Response(data.toString());
							if (response.error_code == 0) {
								if (callback != null) {
									callback.onSuccess(response.result);
								}
							} else {
								onError(new NetCode(-3, "请求失败(0x1)"));
							}
						}

						@Override
						public void onError(NetCode netCode) {
							if (callback != null) {
								callback.onError(netCode);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			// JSON failures while assembling parameters map to code -4, the same code
			// publishImages uses for a missing token.
			callback.onError(new NetCode(-4, "数据异常"));
		}
	}
}

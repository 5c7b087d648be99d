package com.alsavo.app.download.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDUriController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Opens a downloaded page (a page cache) again: its page uri, with the option it was saved with
 * (the content and whether its data is static), so that it reads its data from the offline store.
 */
public class DDOpenPageOffLineUtil {

	public static void openPage(Context context, DDDownloadBean bean) {
		if (bean == null || TextUtils.isEmpty(bean.getPageUri())) {
			return;
		}
		HashMap<String, Object> option = new HashMap<>();
		option.put("__pageCacheKey__", bean.getPageCacheKey());
		if (!TextUtils.isEmpty(bean.getOption())) {
			try {
				JSONObject json = new JSONObject(bean.getOption());
				if (json.has("__contentbean__")) {
					option.put("__contentbean__", new DDContentBean(new JSONObject(json.getString("__contentbean__"))));
				}
				option.put("__isDataStatic__", json.opt("__isDataStatic__"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		DDUriController.openUri(context, Uri.parse(bean.getPageUri()), option);
	}
}

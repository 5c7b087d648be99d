/*
 * Handles audio URIs by turning the URI's query parameters, plus an optional extras map, into a
 * launch of DDAudioDetailActivity. openUri parses the parameters and hands them to audio. audio
 * either passes fragment requests to the inherited doDetailAction, or collects binding parameters
 * and a content list from extra and starts the activity. After starting the activity it returns
 * null.
 */
package com.alsavo.audiodetail.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.audiodetail.DDAudioDetailActivity;
import com.alsavo.commons.R;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDAudioContext extends com.alsavo.recorder.uri.DDAudioContext {

	public DDAudioContext() {
	}

	@Override
	public Object openUri(DDContext ddContext, Uri uri, DDUriCallback callback, Object extra) {
		Map<String, Object> map = DDUriParser.getParamsMap(uri);
		return audio(ddContext, map, callback, extra);
	}

	@SuppressWarnings("unchecked")
	public Object audio(DDContext ddContext, Map<String, Object> map, DDUriCallback callback, Object extra) {
		if (map != null) {
			String isFragment = (String) map.get("__is_fragment__");
			// Only an "__is_fragment__" value of exactly "1" routes to doDetailAction, with
			// model_ui set to audio, instead of opening an activity.
			if (!TextUtils.isEmpty(isFragment) && TextUtils.equals(isFragment, "1")) {
				map.put("model_ui", "audio");
				return doDetailAction(ddContext, map, callback, extra);
			}
		}
		HashMap<String, Object> params = null;
		ArrayList<DDContentBean> allContentsData = null;
		if (extra instanceof HashMap) {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) extra;
			params = (HashMap<String, Object>) hashMap.get("__key_bindings__");

			Object data = hashMap.get("__cmpAllData__");

			// "__cmpAllData__" may hold one component or a list. Either way only each component's
			// item is kept, so a single bean becomes a one-element list.
			if (data instanceof DDComponentBean) {
				allContentsData = new ArrayList<DDContentBean>(1);
				allContentsData.add(((DDComponentBean) data).item);
			} else if (data instanceof List) {
				List<DDComponentBean> cmps = (List<DDComponentBean>) data;
				allContentsData = new ArrayList<DDContentBean>(cmps.size());
				for (DDComponentBean cmp : cmps) {
					allContentsData.add(cmp.item);
				}
			}
			DDContentBean target = (DDContentBean) hashMap.get("__contentbean__");
			// target_content_id is written into the "__key_bindings__" map, so it is recorded only
			// when both that map and the target bean exist.
			if (target != null && params != null)
				params.put("target_content_id", target.id);
		}

		// With no content list taken from extra, this flag marks that the detail screen should use
		// the data carried in the URI parameters.
		if (map != null && allContentsData == null)
			map.put("use_data_in_uri", "1");

		goToAudioDetail(ddContext.mContext, (HashMap<String, Object>) map, params, allContentsData);
		return null;
	}

	/**
	 * Packs the three payloads under fixed extra keys; params and the list may be null.
	 */
	private void goToAudioDetail(Context context, HashMap<String, Object> media, HashMap<String, Object> params,
	                             ArrayList<DDContentBean> allContentsData) {
		Intent intent = null;
		intent = new Intent(context, DDAudioDetailActivity.class);
		intent.putExtra("MEDIA_DATA", media);
		intent.putExtra("MEDIA_PARAMS", params);
		intent.putExtra("LIST_DATA", allContentsData);
		// The slide-in transition is applied only when the context is an Activity.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
		}
		context.startActivity(intent);
	}
}

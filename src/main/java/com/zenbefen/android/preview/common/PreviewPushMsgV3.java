/*
 * Parses the V3 push format. Data carries a root view id, a views_attr object keyed by view id,
 * and a resource object, each converted to a map by toMap. getViewAttrById turns one view's entry
 * in views_attr into its own attribute map on request.
 */
package com.zenbefen.android.preview.common;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPushMsgV3 extends PreviewPushMessage {

	public PreviewPushMsgV3(String message) {
		super(message);
		parsePushMsg();
	}

	private String root_view_id; // 根view id
	private Map<String, Object> views_attr; // view对应的属性key
	private Map<String, Object> resource; // 资源属性key

	@Override
	public void parsePushMsg() {
		root_view_id = DDJsonUtils.parseJsonBykey(data, "root_view_id");
		String attr = DDJsonUtils.parseJsonBykey(data, "views_attr");
		if (!TextUtils.isEmpty(attr)) {
			views_attr = toMap(attr);
		}
		attr = DDJsonUtils.parseJsonBykey(data, "resource");
		if (!TextUtils.isEmpty(attr)) {
			resource = toMap(attr);
		}
	}

	public String getRootViewId() {
		return root_view_id;
	}

	public Map<String, Object> getViewsAttrMap() {
		return views_attr;
	}

	public Map<String, Object> getResourceMap() {
		return resource;
	}

	public Map<String, Object> getViewAttrById(String viewId) {
		if (views_attr != null && views_attr.containsKey(viewId)) {
			// The stored value is a JSONObject, so toString gives its JSON text for a second toMap
			// pass. For example, {"v1":{"color":"red"}} gives {color=red} for v1. The method
			// returns null when views_attr is missing or lacks the id.
			String viewResData = views_attr.get(viewId).toString();
			if (!TextUtils.isEmpty(viewResData)) {
				return toMap(viewResData);
			}
		}
		return null;
	}

	/**
	 * Empty input returns null; malformed JSON is logged and yields an empty map.
	 */
	private static Map<String, Object> toMap(String input) {
		if (TextUtils.isEmpty(input)) {
			return null;
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject city = new JSONObject(input);
				Iterator<String> it = city.keys();
				while (it.hasNext()) {
					String key = it.next();
					map.put(key, city.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return map;
		}
	}

}

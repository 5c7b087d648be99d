/*
 * Parses the V2 push format into a root view id, a target view id and three maps: attrs,
 * relate_views and resource. Each map is built by toMap from a JSON object held in data, and stays
 * null when its key is absent or empty. getViewAttrs applies the same conversion to any view JSON
 * string.
 */
package com.zenbefen.android.preview.common;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过时的预览数据格式V2
 */
@Deprecated
public class PreviewPushMsgV2 extends PreviewPushMessage {

	public PreviewPushMsgV2(String message) {
		super(message);
		parsePushMsg();
	}

	private String root_view_id; // 根view id
	private String view_id; // 所要修改view id
	private Map<String, Object> attrs; // view对应的属性key
	private Map<String, Object> relate_views;
	private Map<String, Object> resource; // 资源属性key

	@Override
	public void parsePushMsg() {
		root_view_id = DDJsonUtils.parseJsonBykey(data, "root_view_id");
		view_id = DDJsonUtils.parseJsonBykey(data, "view_id");
		String attr = DDJsonUtils.parseJsonBykey(data, "attrs");
		if (!TextUtils.isEmpty(attr)) {
			attrs = toMap(attr);
		}
		attr = DDJsonUtils.parseJsonBykey(data, "relate_views");
		if (!TextUtils.isEmpty(attr)) {
			relate_views = toMap(attr);
		}
		attr = DDJsonUtils.parseJsonBykey(data, "resource");
		if (!TextUtils.isEmpty(attr)) {
			resource = toMap(attr);
		}
	}

	public String getRootViewId() {
		return root_view_id;
	}

	public String getSubViewId() {
		return view_id;
	}

	public Map<String, Object> getArrts() {
		return attrs;
	}

	public Map<String, Object> getRelateViews() {
		return relate_views;
	}

	public Map<String, Object> getResourceMap() {
		return resource;
	}

	public static Map<String, Object> getViewAttrs(String viewJon) {
		return toMap(viewJon);
	}

	/**
	 * Copies each top-level key of a JSON object into a HashMap. Nested objects and arrays stay as
	 * JSONObject or JSONArray values, e.g. {"a":1,"b":{"c":2}} gives a=1 and b as a JSONObject.
	 * Empty input returns null. Malformed JSON is logged and yields an empty map.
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

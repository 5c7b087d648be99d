package com.alsavo.base.http.v2.volley;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request parameters in insertion order: DDHttp puts them in the query string for GET/DELETE and
 * in a JSON object body otherwise. Null values are left out.
 */
public class DDParamter {

	private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public DDParamter add(String key, Object value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
		return this;
	}

	public DDParamter put(String key, Object value) {
		return add(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}

	public boolean has(String key) {
		return params.containsKey(key);
	}

	public Object remove(String key) {
		return params.remove(key);
	}

	public Map<String, Object> toMap() {
		return params;
	}

	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				object.put(e.getKey(), e.getValue());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return object;
	}

	@Override
	public String toString() {
		return toJSONObject().toString();
	}
}

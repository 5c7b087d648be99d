package com.alsavo.commons.enums;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a text holds: a JSON object, a JSON array, or no JSON.
 */
public enum JSON_TYPE {
	JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR;

	public static JSON_TYPE getJSONType(String text) {
		if (text == null) {
			return JSON_TYPE_ERROR;
		}
		String trimmed = text.trim();
		try {
			if (trimmed.startsWith("{")) {
				new JSONObject(trimmed);
				return JSON_TYPE_OBJECT;
			}
			if (trimmed.startsWith("[")) {
				new JSONArray(trimmed);
				return JSON_TYPE_ARRAY;
			}
		} catch (JSONException e) {
			return JSON_TYPE_ERROR;
		}
		return JSON_TYPE_ERROR;
	}

	/**
	 * The items of a JSON array text joined by "," (["a","b"] gives "a,b"); other text is returned
	 * as it is.
	 */
	public static String outPutArray(String text) {
		try {
			JSONArray array = new JSONArray(text.trim());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(array.opt(i));
			}
			return sb.toString();
		} catch (JSONException e) {
			return text;
		}
	}
}

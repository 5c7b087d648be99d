package com.alsavo.base.utils;

import android.text.TextUtils;

import com.alsavo.base.log.MLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers over one shared Gson; ints and booleans also accept true/false and 1/0.
 */
public class DDJsonUtils {

	public static final JSONObject EMPTY_JSONOBJECT = new JSONObject();
	public static final JSONArray EMPTY_JSONARRAY = new JSONArray();

	private static Gson gson;

	public static synchronized Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder()
					.registerTypeAdapter(int.class, new IntegerAdapter())
					.registerTypeAdapter(boolean.class, new BooleanAdapter())
					.create();
		}
		return gson;
	}

	public static String toJson(Object o) {
		// org.json values are already JSON: their own text, not Gson's view of their fields
		if (o instanceof JSONObject || o instanceof JSONArray) {
			return o.toString();
		}
		return getGson().toJson(o);
	}

	/** The bean, or null when the text does not parse. */
	public static <T> T parseBean(String json, Class<T> t) {
		return parseBean(json, (Type) t);
	}

	public static <T> T parseBean(String json, Type t) {
		try {
			return getGson().fromJson(json, t);
		} catch (Exception e) {
			MLog.logW("JSON Parse ERROR,Method:parseBean(), JSON:[%0],Class:[%1]", json, t);
			return null;
		}
	}

	/** Reads a bean from the stream; the caller closes it. */
	public static <T> T parseBeanFromStream(InputStream ins, Class<T> t) {
		try {
			return getGson().fromJson(new InputStreamReader(ins, "UTF-8"), t);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The list, never null: an empty list when the text does not parse. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parseList(String json, final Class<T> t) {
		try {
			List<T> list = getGson().fromJson(json, listType(t));
			return list == null ? new ArrayList<T>() : list;
		} catch (Exception e) {
			return new ArrayList<T>();
		}
	}

	public static <T> List<T> parseListFromStream(InputStream ins, final Class<T> t) {
		try {
			return getGson().fromJson(new InputStreamReader(ins, "UTF-8"), listType(t));
		} catch (Exception e) {
			return null;
		}
	}

	private static Type listType(final Class<?> t) {
		return new ParameterizedType() {
			public Type[] getActualTypeArguments() {
				return new Type[] { t };
			}

			public Type getOwnerType() {
				return null;
			}

			public Type getRawType() {
				return ArrayList.class;
			}
		};
	}

	/** The value of the key as text; "" when the object is null, the key is absent or the value is JSON null. */
	public static String parseJsonBykey(JSONObject json, String name) {
		if (json != null && json.has(name) && !json.isNull(name)) {
			try {
				return json.getString(name);
			} catch (JSONException ignore) {
			}
		}
		return "";
	}

	public static String parseJsonBykey(String jsonString, String name) {
		try {
			return parseJsonBykey(new JSONObject(jsonString), name);
		} catch (Exception e) {
			return "";
		}
	}

	static class IntegerAdapter implements JsonDeserializer<Integer> {
		public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			String tmp = json.getAsString();
			if (TextUtils.equals(tmp, "false") || tmp.length() == 0) {
				return 0;
			} else if (TextUtils.equals(tmp, "true")) {
				return 1;
			}
			try {
				return json.getAsInt();
			} catch (NumberFormatException e) {
				return (int) json.getAsDouble();
			}
		}
	}

	static class BooleanAdapter implements JsonDeserializer<Boolean> {
		public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			String tmp = json.getAsString();
			if ("true".equalsIgnoreCase(tmp) || "1".equals(tmp)) {
				return true;
			}
			return false;
		}
	}
}

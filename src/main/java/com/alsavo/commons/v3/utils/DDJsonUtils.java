/*
 * Holds one lazily built Gson, set up with lenient primitive adapters and the project's config
 * adapters, and wraps it in parse helpers that swallow failures instead of throwing. parseBean,
 * parseBeanFromStream and parseListFromStream return null on failure, while parseList and the
 * parseJsonBykey overloads fall back to an empty list or an empty string, so callers must check
 * per method.
 */
package com.alsavo.commons.v3.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alsavo.base.log.MLog;
import com.alsavo.commons.v3.attribute.DDArray;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDBindingConfig;
import com.alsavo.commons.v3.config.DDEventConfig;
import com.alsavo.commons.v3.config.DDEventsConfig;
import com.alsavo.commons.v3.config.DDUIControllerStyle;
import com.alsavo.commons.v3.gson.ArrayTypeAdapter;
import com.alsavo.commons.v3.gson.BindingConfigTypeAdapter;
import com.alsavo.commons.v3.gson.ColorTypeAdapter;
import com.alsavo.commons.v3.gson.EventConfigTypeAdapter;
import com.alsavo.commons.v3.gson.EventsConfigTypeAdapter;
import com.alsavo.commons.v3.gson.ImageConfigTypeAdapter;
import com.alsavo.commons.v3.gson.TreeMapTypeAdapter;
import com.alsavo.commons.v3.gson.UIControllerStyleTypeAdapter;
import com.alsavo.commons.v3.gson.ViewConfigTypeAdapter;
import com.alsavo.commons.v3.gson.ViewsConfigTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: json解析器，gson
 */

public class DDJsonUtils {
  /**
   * Shared instance, created on the first getGson call and reused afterwards.
   */
  private static Gson gson = null;

  /**
   * Synchronized so concurrent first calls build and publish a single instance; every helper here
   * goes through this method, so all adapters registered below apply to them.
   */
  public static synchronized Gson getGson() {
    if (gson == null) {
      GsonBuilder gsonBuilder = new GsonBuilder();
      // These three replace Gson's handling of the primitive int, boolean and float types with the
      // lenient adapters at the end of this class.
      gsonBuilder.registerTypeAdapter(int.class, new IntegerAdapter());
      gsonBuilder.registerTypeAdapter(boolean.class, new BooleanAdapter());
      gsonBuilder.registerTypeAdapter(float.class, new FloatAdapter());

      gsonBuilder.registerTypeAdapter(DDArray.class, new ArrayTypeAdapter());
      gsonBuilder.registerTypeAdapter(DDColor.class, new ColorTypeAdapter());
      // The TypeToken carries the full generic type TreeMap<String, Object>, so this adapter is
      // matched for that parameterized type.
      gsonBuilder.registerTypeAdapter(new TypeToken<TreeMap<String, Object>>() {}.getType(),
          new TreeMapTypeAdapter());

      gsonBuilder.registerTypeAdapter(DDViewConfig.class, new ViewConfigTypeAdapter());
      gsonBuilder.registerTypeAdapter(DDViewConfigList.class, new ViewsConfigTypeAdapter());
      gsonBuilder.registerTypeAdapter(DDEventsConfig.class, new EventsConfigTypeAdapter());
      gsonBuilder.registerTypeAdapter(DDEventConfig.class, new EventConfigTypeAdapter());
      gsonBuilder.registerTypeAdapter(DDBindingConfig.class, new BindingConfigTypeAdapter());
      gsonBuilder.registerTypeAdapter(DDUIControllerStyle.class, new UIControllerStyleTypeAdapter());
      gsonBuilder.registerTypeAdapter(DDImage.class, new ImageConfigTypeAdapter());
      gson = gsonBuilder.create();
    }
    return gson;
  }

  public static String toJson(Object o) {
    return getGson().toJson(o);
  }

  /**
   * 映射 JSON字符串 为 JavaBean
   */
  public static <T> T parseBean(String json, Class<T> t) {
    T res = null;
    try {
      res = getGson().fromJson(json, t);
    } catch (Exception e) {
      e.printStackTrace();
      // Logs the raw JSON and the target class, then returns null to the caller.
      MLog.logW("JSON Parse ERROR,Method:parseBean(), JSON:[%0],Class:[%1]", json, t);
    }
    return res;
  }



  /**
   * 映射 JSON字符串 为 JavaBean
   */
  public static <T> T parseBean(String json, Type t) {
    T res = null;
    try {
      res = getGson().fromJson(json, t);
    } catch (Exception e) {
      e.printStackTrace();
      MLog.logW("JSON Parse ERROR,Method:parseBean(), JSON:[%0],Class:[%1]", json, t);
    }
    return res;
  }

  /**
   * 映射 JSON输入流 为 JavaBean
   */
  public static <T> T parseBeanFromStream(InputStream ins, Class<T> t) {
    T res = null;
    try {
      // InputStreamReader here uses the platform default charset; a failure is only printed and
      // null is returned.
      res = getGson().fromJson(new InputStreamReader(ins), t);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  @NonNull
  public static <T> List<T> parseList(String json, final Class<T> t) {
    // Hand-built ParameterizedType describing ArrayList<T>, because Class<T> alone cannot express
    // the generic list type Gson needs to create T elements.
    Type listType = new ParameterizedType() {
      @Override
      public Type[] getActualTypeArguments() {
        return new Type[] {t};
      }

      @Override
      public Type getOwnerType() {
        return null;
      }

      @Override
      public Type getRawType() {
        return ArrayList.class;
      }
    };

    List<T> tList = null;
    try {
      tList = getGson().fromJson(json, listType);
      // A null result, for example from the JSON literal null, and any exception both yield the
      // shared immutable Collections.EMPTY_LIST, so the result is never null but may not accept
      // additions.
      if (tList == null) {
        tList = Collections.EMPTY_LIST;
      }
    } catch (Exception e) {
      tList = Collections.EMPTY_LIST;
    }
    return tList;
  }

  /**
   * 映射 JSON输入流 为 JavaBean List
   */
  public static <T> List<T> parseListFromStream(InputStream ins, final Class<T> t) {
    Type listType = new ParameterizedType() {
      @Override
      public Type[] getActualTypeArguments() {
        return new Type[] {t};
      }

      @Override
      public Type getOwnerType() {
        return null;
      }

      @Override
      public Type getRawType() {
        return ArrayList.class;
      }
    };

    List<T> tList = null;
    try {
      // Unlike parseList, a failure here is silently ignored and null is returned.
      tList = getGson().fromJson(new InputStreamReader(ins), listType);
    } catch (Exception e) {
    }
    return tList;
  }

  /**
   * 根据字段名, 在JSON对象中查找对应的字段值
   */
  public static String parseJsonBykey(JSONObject json, String name) {
    // Defaults to the empty string, which is returned for a null object, a missing key, or a value
    // getString rejects.
    String value = "";
    if(null != json && json.has(name)){
      try {
        value = json.getString(name);
      } catch (JSONException e) {
      }
    }
    return value;
  }

  /**
   * 根据字段名, 在JSON字符串中查找对应的字段值
   */
  public static String parseJsonBykey(String jsonString, String name) {
    JSONObject jsonobject = null;
    String value = "";
    try {
      // Malformed JSON text also ends in the empty string, because any exception is swallowed.
      jsonobject = new JSONObject(jsonString);
      value = parseJsonBykey(jsonobject, name);
    } catch (Exception e) {
    }
    return value;
  }

  /**
   * Maps the text false and true to 0 and 1, so JSON booleans can fill int fields.
   */
  public static class IntegerAdapter implements JsonDeserializer<Integer> {
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
      String tmp = json.getAsString();
      if (TextUtils.equals(tmp, "false")) {
        return 0;
      } else if (TextUtils.equals(tmp, "true")) {
        return 1;
      } else {
        // Text containing ".0" is parsed as a float and truncated, so 3.0 gives 3; any text with
        // ".0" inside takes this path, e.g. 2.05 gives 2.
        if (tmp.contains(".0")) {
          return (int) json.getAsFloat();
        } else {
          return json.getAsInt();
        }
      }
    }
  }

  public static class BooleanAdapter implements JsonDeserializer<Boolean> {
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
      // Order matters: the text checks run first, so true and false never reach getAsInt; then 0
      // and 1 map to false and true, and any other integer falls through to getAsBoolean.
      if (TextUtils.equals(json.getAsString(), "false")) {
        return false;
      } else if (TextUtils.equals(json.getAsString(), "true")) {
        return true;
      } else if (json.getAsInt() == 0) {
        return false;
      } else if (json.getAsInt() == 1) {
        return true;
      }
      return json.getAsBoolean();
    }
  }

  public static class FloatAdapter implements JsonDeserializer<Float> {
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
      // A literal 0.0 short-circuits to 0.0f; everything else is read with getAsFloat.
      if (TextUtils.equals(json.getAsString(), "0.0")) {
        return 0.0f;
      }
      return json.getAsFloat();
    }
  }
}

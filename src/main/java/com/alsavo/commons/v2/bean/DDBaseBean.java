/*
 * Base class for beans that is both Observable and Serializable. Its static helpers flatten a
 * JSONObject into string maps and report which entries of a new map are added or changed against
 * an old one. Its instance helpers serialize the bean with Gson and insert a size segment into an
 * image URL.
 */
package com.alsavo.commons.v2.bean;

import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class DDBaseBean extends Observable implements Serializable {
    private static final String GIF = "gif";

    /**
     * Returns "" when obj is null, the key is absent, or getString throws JSONException; otherwise
     * it returns getString's string for the value.
     */
    public static String parseJsonBykey(JSONObject obj, String key) {

        if (obj != null && obj.has(key)) {
            try {
                return obj.getString(key);
            } catch (JSONException e) {
                return "";
            }
        }
        return "";

    }

    /**
     * Copies every top-level key into a HashMap, reading each value through parseJsonBykey; obj
     * must not be null because keys() is called on it directly.
     */
    public static Map<String, String> toMap(JSONObject obj) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            map.put(key, parseJsonBykey(obj, key));
        }
        return map;
    }

    /**
     * Same copy as toMap, into a SimpleArrayMap.
     */
    public static SimpleArrayMap<String, String> toSimpleArrayMap(JSONObject obj) {
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        Iterator keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            map.put(key, parseJsonBykey(obj, key));
        }
        return map;
    }

    /**
     * 比较两个map的差异
     */
    public static Map<String, String> getDiff(Map<String, String> lastParams, Map<String, String> newParams) {
        // Both maps null or empty gives null; an empty old map returns newParams itself, not a
        // copy; an empty new map gives null. Otherwise the result holds each new entry whose key
        // is absent from lastParams or whose value differs, removed keys are not reported, and no
        // change gives null. Example: last {a=1,b=2} and new {a=1,b=3,c=4} give {b=3,c=4}.
        if ((lastParams == null || lastParams.isEmpty()) && (newParams == null || newParams.isEmpty())) {
            return null;
        }
        int lastSize, newSize;
        if (lastParams == null || lastParams.isEmpty()) {
            lastSize = 0;
        } else {
            lastSize = lastParams.keySet().size();
        }

        if (newParams == null || newParams.isEmpty()) {
            newSize = 0;
        } else {
            newSize = newParams.keySet().size();
        }

        if (lastSize == 0) {
            return newParams;
        }

        if (newSize == 0) {
            return null;
        }

        Map<String, String> diffMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : newParams.entrySet()) {
            if (!lastParams.containsKey(entry.getKey())) {
                diffMap.put(entry.getKey().toString(), entry.getValue().toString());
            } else {
                if (!TextUtils.equals(lastParams.get(entry.getKey()), entry.getValue().toString())) {
                    diffMap.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }

        if (diffMap.isEmpty()) {
            return null;
        }

        return diffMap;
    }

    /**
     * 比较两个map的差异
     */
    public static SimpleArrayMap<String, String> getDiff(SimpleArrayMap<String, String> lastMaps,
            SimpleArrayMap<String, String> newMaps) {
        // Same rules as the Map overload, walking newMaps by index; with an empty old map the
        // caller gets newMaps itself.
        if ((lastMaps == null || lastMaps.isEmpty()) && (newMaps == null || newMaps.isEmpty())) {
            return null;
        }
        int lastSize, newSize;
        if (lastMaps == null || lastMaps.isEmpty()) {
            lastSize = 0;
        } else {
            lastSize = lastMaps.size();
        }

        if (newMaps == null || newMaps.isEmpty()) {
            newSize = 0;
        } else {
            newSize = newMaps.size();
        }

        if (lastSize == 0) {
            return newMaps;
        }

        if (newSize == 0) {
            return null;
        }

        SimpleArrayMap<String, String> diffMap = new SimpleArrayMap<>();
        for (int i = 0; i < newMaps.size(); i++) {
            String key = newMaps.keyAt(i);
            String value = newMaps.get(key);
            if (!lastMaps.containsKey(key)) {
                diffMap.put(key, value);
            } else {
                if (!TextUtils.equals(lastMaps.get(key), value)) {
                    diffMap.put(key, value);
                }
            }
        }

        if (diffMap.isEmpty()) {
            return null;
        }

        return diffMap;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getImageUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.endsWith(GIF)) {
            return url;
        }
        String[] split = url.split("/");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]).append("/");
            if (i == 5) {
                sb.append(width).append("x").append(height).append("/");
            }
        }
        // Removes the slash added after the last part.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}

/*
 * Older push format that reads a root view id, a view id and three JSON objects from data: attrs,
 * relate_views and resource. Each object becomes a flat key-to-value map, and nested objects and
 * arrays stay as org.json values rather than becoming maps. A missing or empty field leaves its
 * map null.
 */
package com.alsavo.manager.preview.common;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PreviewPushMsgV2 extends PreviewPushMessage {
    private String root_view_id;
    private String view_id;

    private Map<String, Object> attrs;
    private Map<String, Object> relate_views;
    private Map<String, Object> resource;

    public PreviewPushMsgV2(String message) {
        super(message);
        parsePushMsg();
    }

    @Override
    public void parsePushMsg() {
        root_view_id = DDJsonUtils.parseJsonBykey(data, "root_view_id");
        view_id = DDJsonUtils.parseJsonBykey(data, "view_id");

        String attrStr = DDJsonUtils.parseJsonBykey(data, "attrs");
        if (!TextUtils.isEmpty(attrStr)) {
            attrs = toMap(attrStr);
        }

        String relateStr = DDJsonUtils.parseJsonBykey(data, "relate_views");
        if (!TextUtils.isEmpty(relateStr)) {
            relate_views = toMap(relateStr);
        }

        String resourceStr = DDJsonUtils.parseJsonBykey(data, "resource");
        if (!TextUtils.isEmpty(resourceStr)) {
            resource = toMap(resourceStr);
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

    /**
     * Public entry point for turning any attribute JSON object into the same flat map.
     */
    public static Map<String, Object> getViewAttrs(String json) {
        return toMap(json);
    }

    /**
     * Returns null for empty input, and logs and returns an empty map when the text is not a JSON
     * object.
     */
    private static Map<String, Object> toMap(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}

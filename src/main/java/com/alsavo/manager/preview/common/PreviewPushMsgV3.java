/*
 * Push format that reads a root view id and two JSON objects from data: views_attr, keyed by view
 * id, and resource. Each object is converted into a flat map. getViewAttrById then parses one
 * view's entry on demand into its own attribute map.
 */
package com.alsavo.manager.preview.common;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPushMsgV3 extends PreviewPushMessage {
    private String root_view_id;
    private Map<String, Object> views_attr;
    private Map<String, Object> resource;

    public PreviewPushMsgV3(String message) {
        super(message);
        parsePushMsg();
    }

    @Override
    public void parsePushMsg() {
        root_view_id = DDJsonUtils.parseJsonBykey(data, "root_view_id");
        String attrStr = DDJsonUtils.parseJsonBykey(data, "views_attr");
        if (!TextUtils.isEmpty(attrStr)) {
            views_attr = toMap(attrStr);
        }
        String resourceStr = DDJsonUtils.parseJsonBykey(data, "resource");
        if (!TextUtils.isEmpty(resourceStr)) {
            resource= toMap(resourceStr);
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

    /**
     * Returns null when views_attr is absent, the id is absent, or the entry prints as empty.
     * Example: for {"v1":{"w":10}}, the id v1 gives a map with w mapped to 10.
     */
    public Map<String, Object> getViewAttrById(String viewId) {
        if (views_attr != null && views_attr.containsKey(viewId)) {
            String json = views_attr.get(viewId).toString();
            return TextUtils.isEmpty(json) ? null : toMap(json);
        }
        return null;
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

/*
 * Shared base for JSON-backed beans, offering a lenient string lookup on an org.json object.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DDBaseBean implements Serializable{

    /**
     * Returns an empty string instead of throwing when json is null, the key is absent, or
     * getString fails.
     */
    public static String parseJsonBykey(JSONObject json, String key) {
        String value = "";
        try {
            if (json != null && json.has(key)) {
                value = json.getString(key);
            }
        } catch (JSONException e) {
            // 解析失败时返回空字符串
        }
        return value;
    }
}

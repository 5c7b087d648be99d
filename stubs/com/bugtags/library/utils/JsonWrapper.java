/*
 * Stand-in for the Bugtags SDK's JsonWrapper (com.bugtags.library, not served): a JSON object whose missing values read as 0, "" or an empty object.
 */
package com.bugtags.library.utils;

import org.json.JSONObject;

public class JsonWrapper {
    private final JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public int getInt(String key) {
        return json.optInt(key);
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public JsonWrapper getObject(String key) {
        return new JsonWrapper(json.optJSONObject(key));
    }

    public int length() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

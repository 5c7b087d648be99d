/*
 * Flattens an org.json array of objects into a Gson JsonArray holding one single-property object
 * per key, each value as a string: [{"a":1,"b":2}] becomes [{"a":"1"},{"b":"2"}].
 */
package com.alsavo.baseui.rx;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestBody {

    public static JsonArray retrieve(JSONArray array) {
        JsonArray body = new JsonArray();
        for (int i = 0; i < array.length(); i++) {
            try {
                // An element that is not an object throws here and is skipped silently, and the
                // remaining elements are still processed.
                JSONObject obj = array.getJSONObject(i);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = obj.optString(key);
                    JsonObject object = new JsonObject();
                    object.addProperty(key, value);
                    body.add(object);
                }
            } catch (Exception e) {
            }
        }
        return body;
    }
}

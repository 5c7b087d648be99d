/*
 * Keeps request headers as key–value pairs in the inherited preference store, with NAME set to
 * "dd-http" at construction, and reads every stored entry back as a string map.
 */
package com.alsavo.base.http;

import android.content.SharedPreferences;

import com.alsavo.base.context.DDSharePreference;

import java.util.HashMap;
import java.util.Map;

public class DDHttpHelper extends DDSharePreference {

    public DDHttpHelper() {
        NAME = "dd-http";
    }

    /**
     * 添加请求头
     */
    public void addHeader(String key, String value) {
        save(key, value);
    }

    /**
     * 获取请求头
     *
     * @return headers，没有保存任何请求头时返回 null
     */
    public HashMap<String, String> getHeaders() {
        SharedPreferences sp = getSharedPreferences();
        Map<String, ?> items = sp.getAll();
        if (items.size() == 0) {
            return null;
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        for (String key : items.keySet()) {
            // Each value is turned into text by string concatenation, so a non-string value
            // becomes its toString form and a null value becomes "null".
            headers.put(key, items.get(key) + "");
        }
        return headers;
    }

}

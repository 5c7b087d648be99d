package com.alsavo.commons.v3.manager;

import com.alsavo.commons.v3.cache.OnNewValueCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches converted config values (e.g. a size string converted to pixels) by their raw text, so
 * each is converted once.
 */
public class DDConfigConvertManager {

    private static final DDConfigConvertManager INSTANCE = new DDConfigConvertManager();

    private final Map<String, Object> values = new HashMap<String, Object>();

    public static DDConfigConvertManager get() {
        return INSTANCE;
    }

    public synchronized Object getConvertConfig(String key, OnNewValueCallback<Object> callback) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        Object value = callback != null ? callback.onNewValue() : null;
        values.put(key, value);
        return value;
    }

    public synchronized void clear() {
        values.clear();
    }
}

package com.alsavo.baseui.picpicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the pictures picked in a separate screen back to the caller that asked for them: the
 * caller registers a callback under a tag, passes the tag to the picking screen, and that screen
 * calls back under the same tag.
 */
public class DDImageCallbackManager {
    private static final DDImageCallbackManager INSTANCE = new DDImageCallbackManager();
    private final Map<String, SelectorCallback> mCallbacks = new HashMap<String, SelectorCallback>();

    public interface SelectorCallback {
        void onSuccess(List<String> paths);
    }

    public static DDImageCallbackManager get() {
        return INSTANCE;
    }

    public synchronized void addCallback(String tag, SelectorCallback callback) {
        mCallbacks.put(tag, callback);
    }

    /** Delivers the paths to the callback of tag, if one is registered. */
    public void callback(String tag, List<String> paths) {
        SelectorCallback callback;
        synchronized (this) {
            callback = mCallbacks.get(tag);
        }
        if (callback != null) callback.onSuccess(paths);
    }

    public synchronized void clear(String tag) {
        mCallbacks.remove(tag);
    }
}

/*
 * Keeps one process-wide map from tag to callback. An input registers with addCallback, the
 * picking page delivers its chosen contents with callback, and clear removes the entry. A second
 * addCallback with the same tag replaces the first, and callback with an unknown or cleared tag
 * does nothing.
 */
package com.alsavo.component.widget.input.manager;

import com.alsavo.component.widget.input.bean.DDInputReferenceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the contents chosen on the reference page back to the reference input that opened it, by
 * tag.
 */
public class DDReferenceCallbackManager {

    private static final DDReferenceCallbackManager INSTANCE = new DDReferenceCallbackManager();
    private final Map<String, Callback> mCallbacks = new HashMap<>();

    public static DDReferenceCallbackManager get() {
        return INSTANCE;
    }

    public void addCallback(String tag, Callback callback) {
        mCallbacks.put(tag, callback);
    }

    public void callback(String tag, List<DDInputReferenceBean> beanList) {
        Callback callback = mCallbacks.get(tag);
        if (callback != null) {
            callback.onSuccess(beanList);
        }
    }

    public void clear(String tag) {
        mCallbacks.remove(tag);
    }

    public interface Callback {
        void onSuccess(List<DDInputReferenceBean> beanList);
    }
}

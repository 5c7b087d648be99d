package com.alsavo.widget.locator.manager;

import com.alsavo.map.bean.DDLocationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the location picked on the locator page back to the location input that opened it, by tag.
 */
public class LocatorSelectorCallbackManager {

	private static final LocatorSelectorCallbackManager INSTANCE = new LocatorSelectorCallbackManager();
	private final Map<String, SelectorCallback> mCallbacks = new HashMap<>();

	public static LocatorSelectorCallbackManager get() {
		return INSTANCE;
	}

	public void addCallback(String tag, SelectorCallback callback) {
		mCallbacks.put(tag, callback);
	}

	public void callback(String tag, DDLocationInfo info) {
		SelectorCallback callback = mCallbacks.get(tag);
		if (callback != null) {
			callback.onSuccess(info);
		}
	}

	public void clear(String tag) {
		mCallbacks.remove(tag);
	}

	public interface SelectorCallback {
		void onSuccess(DDLocationInfo result);
	}
}

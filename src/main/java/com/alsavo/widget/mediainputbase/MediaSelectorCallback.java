package com.alsavo.widget.mediainputbase;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the media a media input page picked or recorded back to the input that opened it, by tag.
 */
public class MediaSelectorCallback {

	private static final MediaSelectorCallback INSTANCE = new MediaSelectorCallback();
	private final Map<String, SelectorCallback> mCallbacks = new HashMap<>();

	public static MediaSelectorCallback get() {
		return INSTANCE;
	}

	public void addCallback(String tag, SelectorCallback callback) {
		mCallbacks.put(tag, callback);
	}

	public void callback(String tag, String path) {
		SelectorCallback callback = mCallbacks.get(tag);
		if (callback != null) {
			callback.onSuccess(path);
		}
	}

	public void clear(String tag) {
		mCallbacks.remove(tag);
	}

	public interface SelectorCallback {
		void onSuccess(String path);
	}
}

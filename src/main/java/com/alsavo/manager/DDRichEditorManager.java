package com.alsavo.manager;

import com.alsavo.callback.OnRichEditorCompleteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the HTML edited on the rich editor page back to the rich text input that opened it, by tag.
 */
public class DDRichEditorManager {

	private static final DDRichEditorManager INSTANCE = new DDRichEditorManager();
	private final Map<String, OnRichEditorCompleteListener> mListeners = new HashMap<>();

	public static DDRichEditorManager getInstance() {
		return INSTANCE;
	}

	public void addListener(String tag, OnRichEditorCompleteListener listener) {
		mListeners.put(tag, listener);
	}

	public void result(String tag, String html) {
		OnRichEditorCompleteListener listener = mListeners.get(tag);
		if (listener != null) {
			listener.onComplete(html);
		}
	}

	public void clear(String tag) {
		mListeners.remove(tag);
	}
}

package com.alsavo.callback;

/**
 * Gets the HTML when the rich editor closes with a result.
 */
public interface OnRichEditorCompleteListener {

	void onComplete(String html);
}

/*
 * Five callbacks, one for each kind of editor report.
 */
package com.alsavo.widget.richeditor.editor;

import java.util.Map;

/**
 * What the editor script reports through JsCallbackReceiver.
 */
public interface OnJsEditorStateChangedListener {
    void onDomLoaded();

    void onSelectionChanged(Map<String, String> selectionArgs);

    void onSelectionStyleChanged(Map<String, Boolean> changeSet);

    void onTextChanged(String content);

    void onInnerHtml(String html);
}

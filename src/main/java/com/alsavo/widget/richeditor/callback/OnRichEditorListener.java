package com.alsavo.widget.richeditor.callback;

/**
 * Told by the rich editor view when its page is ready and when it reports its HTML.
 */
public interface OnRichEditorListener {
    void onDomLoaded();

    void onInnerHtml(String html);
}

package com.alsavo.app.ebusiness.callback;

/**
 * Asks the host to load a page into its web view.
 */
public interface OnLoadWebViewCallback {
    void loadUrl(String url);
}

package com.alsavo.baseui.callback;

import android.webkit.WebView;

/**
 * Told when a DDWebViewNotX5 page has finished loading.
 */
public interface DDWebViewLifecycleCallback {
    void onPageFinished(WebView webView, String url);
}

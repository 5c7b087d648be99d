package com.alsavo.baseui.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The system WebView with the JS bridge: the page calls registered native handlers and native code sends
 * messages to the page (protocol in JsBridgeCore).
 */
public class BridgeWebViewNotX5 extends WebView implements WebViewJavascriptBridge {
    private final JsBridgeCore core = new JsBridgeCore(new JsBridgeCore.Page() {
        @Override
        public void runJs(String script) {
            BridgeWebViewNotX5.super.loadUrl(script);
        }
    });

    public BridgeWebViewNotX5(Context context) {
        this(context, null);
    }

    public BridgeWebViewNotX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        core.registerHandler(handlerName, handler);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        core.send(data, responseCallback);
    }

    /** Handles a message URL ("yy://return/...") from the page; other URLs are left alone. */
    protected void messageInit(String url) {
        core.messageInit(url);
    }

    /** Result of a chooser the page started (file input); subclasses hand it on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Passes bridge URLs to the bridge and installs the page side once a page has loaded. */
    public class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(JsBridgeCore.SCHEME)) {
                messageInit(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.loadUrl(JsBridgeCore.BRIDGE_JS);
        }
    }
}

package com.alsavo.shop.youzan.youzan;

import android.content.Context;
import android.webkit.WebView;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.webview.BridgeHandler;
import com.alsavo.baseui.webview.BridgeWebViewNotX5;
import com.alsavo.baseui.webview.CallBackFunction;
import com.alsavo.commons.bean.DDJSApi;

import java.lang.reflect.Method;

/**
 * Web view of the Youzan shop pages: the page's bridge messages ({api: {method}, params}) call the DDJsCallback
 * method of that name, and the links that DDYouzanFilter claims open in-app pages instead.
 */
public class DDYouzanBrowser extends BridgeWebViewNotX5 {
    /** The page type of the shop page shown (17: goods, 18: cart); DDYouzanFilter reads it. */
    private int pageType;
    private final DDJsCallback jsCallback;

    public DDYouzanBrowser(Context context) {
        super(context);
        jsCallback = new DDJsCallback(this);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return DDYouzanFilter.filter(DDYouzanBrowser.this, url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        registerHandler("", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                DDJSApi api = DDJsonUtils.parseBean(data, DDJSApi.class);
                if (api == null || api.api == null || api.api.method == null) {
                    return;
                }
                try {
                    Method method = DDJsCallback.class.getMethod(api.api.method, DDJSApi.class, CallBackFunction.class);
                    method.invoke(jsCallback, api, function);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}

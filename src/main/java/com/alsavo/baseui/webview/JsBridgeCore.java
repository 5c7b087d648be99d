package com.alsavo.baseui.webview;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The message protocol shared by BridgeWebView and BridgeWebViewNotX5. The page sends a message
 * by loading "yy://return/" + the URL-encoded JSON of one message or an array of them; a message
 * names a handler and carries data and a callbackId, or answers a native call with responseId
 * and responseData. Native messages reach the page through
 * WebViewJavascriptBridge._handleMessageFromNative, set up by {@link #BRIDGE_JS}.
 */
class JsBridgeCore {
    static final String SCHEME = "yy://";
    static final String RETURN_PREFIX = "yy://return/";

    /** Installs window.WebViewJavascriptBridge in the page (once per page). */
    static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},handlers={},uid=0;"
            + "function post(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + RETURN_PREFIX + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "var b={callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();cbs[id]=cb;m.callbackId=id;}post(m);},"
            + "send:function(d,cb){this.callHandler(null,d,cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},init:function(h){this._default=h;},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=cbs[m.responseId];delete cbs[m.responseId];if(c)c(m.responseData);return;}"
            + "var h=m.handlerName?handlers[m.handlerName]:this._default;"
            + "var r=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "if(h)h(m.data,r);}};"
            + "window.WebViewJavascriptBridge=b;var e=document.createEvent('Events');"
            + "e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    /** Runs one line of script in the page. */
    interface Page {
        void runJs(String script);
    }

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Page page;
    private long uniqueId;

    JsBridgeCore(Page page) {
        this.page = page;
    }

    void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) handlers.put(name, handler);
    }

    /** Sends data to the page's default handler; its answer goes to responseCallback. */
    void send(String data, CallBackFunction responseCallback) {
        JSONObject m = new JSONObject();
        try {
            m.put("data", data);
            if (responseCallback != null) {
                String id;
                synchronized (callbacks) {
                    id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                    callbacks.put(id, responseCallback);
                }
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            return;
        }
        dispatch(m);
    }

    /** Handles a "yy://return/..." URL from the page; other URLs are ignored. */
    boolean messageInit(String url) {
        if (url == null || !url.startsWith(RETURN_PREFIX)) return false;
        String json = Uri.decode(url.substring(RETURN_PREFIX.length()));
        try {
            Object parsed = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json);
            if (parsed instanceof JSONArray) {
                JSONArray list = (JSONArray) parsed;
                for (int i = 0; i < list.length(); i++) handle(list.getJSONObject(i));
            } else {
                handle((JSONObject) parsed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void handle(JSONObject m) {
        String responseId = m.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction cb;
            synchronized (callbacks) {
                cb = callbacks.remove(responseId);
            }
            if (cb != null) cb.onCallBack(text(m, "responseData"));
            return;
        }
        final String callbackId = m.optString("callbackId", null);
        CallBackFunction reply = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) return;
                JSONObject r = new JSONObject();
                try {
                    r.put("responseId", callbackId);
                    r.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                dispatch(r);
            }
        };
        BridgeHandler handler = handlers.get(m.optString("handlerName", ""));
        if (handler != null) handler.handler(text(m, "data"), reply);
    }

    /** A string field as is; an object or array field as its JSON text. */
    private static String text(JSONObject m, String key) {
        Object v = m.opt(key);
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }

    private void dispatch(JSONObject message) {
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            page.runJs(script);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    page.runJs(script);
                }
            });
        }
    }
}

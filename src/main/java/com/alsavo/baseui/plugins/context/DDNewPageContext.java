/*
 * Handles a URI by turning its key query parameter into content and opening a detail screen with
 * it. If no parameter map is given, openUri passes the raw key straight on. Otherwise it treats
 * each {name} in the key as a lookup in the map's content bean and unwraps JSON values into text.
 * showNextPage then takes the bean and module from the same map and starts the activity named by
 * WEBVIEW, but only when the content is non-empty.
 */
package com.alsavo.baseui.plugins.context;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DDNewPageContext implements DDUriContext {

    public final static String WEBVIEW = "com.alsavo.baseui.plugins.DDContentDetailActivity";

    @Override
    public Object openUri(DDContext ddContext, Uri uri, DDUriCallback callback, Object parameter) {
        uri.getQueryParameter("type");
        String key = uri.getQueryParameter("key");
        // Without a key there is nothing to show, so no screen opens.
        if (key == null) {
            return null;
        }

        HashMap<String, Object> map = (HashMap<String, Object>) parameter;

        DDContentBean detail = new DDContentBean("");
        // An absent or empty map gives no bean to resolve placeholders against, so the key is
        // shown as it is.
        if (map == null || map.isEmpty()) {
            showNextPage(ddContext.mContext, key, map);
            return null;
        } else {
            detail = (DDContentBean) map.get("mContentBean");
            if (detail == null) {
                detail = new DDContentBean("");
            }
        }
        // The matcher scans the original key even though key is reassigned below, so each
        // placeholder is looked up in turn and the last one resolved wins; e.g. key "{a}{b}" ends
        // as b's value.
        Pattern pattern = Pattern.compile("\\{(.+?)\\}");
        Matcher m = pattern.matcher(key);
        while (m.find()) {
            key = detail.getValue(m.group(1).trim());
            // A missing value stops resolution with key null, which showNextPage treats as empty,
            // so nothing opens.
            if (key == null) {
                break;
            }
            try {
                // A JSON value becomes its content, prefixed with the title and a newline unless
                // the content is an http URL; e.g. {"title":"A","content":"B"} gives "A\nB".
                // Non-JSON values stay as raw text.
                JSONObject jsStr = new JSONObject(key);
                String title = jsStr.optString("title");
                String content = jsStr.optString("content");
                if (!DDUtil.isHttpUrl(content)) {
                    content = title + "\n" + content;
                }
                key = content;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showNextPage(ddContext.mContext, key, map);
        return null;
    }


    private static void showNextPage(Context context, String url, HashMap<String, Object> mMap) {
        DDContentBean detail = null;
        if (mMap != null) {
            detail = (DDContentBean) mMap.get("mContentBean");
        }
        DDModule module = null;
        if (mMap != null) {
            module = (DDModule) mMap.get("mModule");
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intenDetailWebView = new Intent();
            intenDetailWebView.setClassName(context, WEBVIEW);
            intenDetailWebView.putExtra("detail", detail);
            intenDetailWebView.putExtra("title", "");
            intenDetailWebView.putExtra("content", url);
            intenDetailWebView.putExtra("module", module);
            context.startActivity(intenDetailWebView);
        }

    }

}

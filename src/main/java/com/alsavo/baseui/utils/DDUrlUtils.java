package com.alsavo.baseui.utils;

import android.text.TextUtils;

/**
 * Url helpers for the browser screens.
 */
public class DDUrlUtils {

    /**
     * The url a browser loads: a bare host ("www.example.com/a") gets "http://"; urls with a
     * scheme (http, https, file, alsavo...) and empty values stay as they are.
     */
    public static String getRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        String u = url.trim();
        if (u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) return u;
        return u.startsWith("//") ? "http:" + u : "http://" + u;
    }
}

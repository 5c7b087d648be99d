package com.alsavo.baseui.utils;

import android.text.TextUtils;

/**
 * Checks and callbacks of the alsavo:// uris that fields and menus carry.
 */
public class DDUri {

    /** Result of an action started by a uri. */
    public interface UriCallBack {
        void onSuccess(Object data);

        void onFail(Object data);
    }

    /** True when uri is no openable uri: empty, or without a scheme and host ("scheme://host"). */
    public static boolean isInValid(String uri) {
        if (TextUtils.isEmpty(uri)) return true;
        int i = uri.indexOf("://");
        return i <= 0 || i + 3 >= uri.length();
    }
}

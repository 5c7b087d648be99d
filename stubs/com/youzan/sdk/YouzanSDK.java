/* Stand-in for the older Youzan SDK (com.youzan.sdk, not served): user sync and logout without a Youzan service. */
package com.youzan.sdk;

import android.content.Context;
import android.webkit.WebView;

import com.youzan.sdk.web.plugin.YouzanBrowser;

public class YouzanSDK {
    public static void userLogout(Context context) {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    /** Hands the app's user to the shop page. */
    public static void syncRegisterUser(WebView view, YouzanUser user) {
        if (view instanceof YouzanBrowser) {
            ((YouzanBrowser) view).setUser(user);
        }
    }
}

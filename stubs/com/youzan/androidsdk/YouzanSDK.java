/* Stand-in for the Youzan shop SDK (com.youzan.androidsdk, not served): keeps the client id; no Youzan service is reached. */
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class YouzanSDK {
    private static String clientId;

    public static void init(Context context, String id, YouzanBasicSDKAdapter adapter) {
        clientId = id;
    }

    public static String getClientId() {
        return clientId;
    }

    /** Forgets the shop session: clears the web cookies of the shop pages. */
    public static void userLogout(Context context) {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}

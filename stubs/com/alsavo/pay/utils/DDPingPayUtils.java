/*
 * Stand-in for the Ping++ pay module (a billing service, not served and not rebuilt): every payment
 * answers unpaid, so the order stays unpaid.
 */
package com.alsavo.pay.utils;

import android.app.Activity;

import com.alsavo.pay.callback.PingPayCallback;

public class DDPingPayUtils {

    public static final String UNPAID = "unpaid";

    public static void pay(Activity activity, String orderNo, String charge, PingPayCallback callback) {
        if (callback != null) {
            callback.onPayError(UNPAID);
        }
    }
}

/*
 * Stand-in for the Ping++ pay module's callback (the pay SDK is not served). See utils/DDPingPayUtils.
 */
package com.alsavo.pay.callback;

public interface PingPayCallback {
    void onPaySuccess();

    void onPayError(String errorInfo);

    void onPayCancel();
}

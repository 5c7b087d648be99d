/*
 * Stand-in for toraysoft Rainbow (the preview push connection), which is not served.
 */
package com.toraysoft.rainbow.listener;

/** The outcome of one sent message. */
public interface OnRainbowRequestListener {
    enum RAINBOW_ERR {
        NOT_CONNECTED, SEND_ERR
    }

    void onSuccess(String data);

    void onTimeout();

    void onRainbowError(RAINBOW_ERR error);
}

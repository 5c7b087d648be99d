/*
 * Stand-in for toraysoft Rainbow (the preview push connection), which is not served.
 */
package com.toraysoft.rainbow.listener;

/** Connection events and incoming messages of a Rainbow client. */
public interface RainbowListener {
    void onRainbowConnect();

    void onRainbowDisconnect(int code, String msg);

    void onRainbowConnectionError(String msg);

    /** An incoming message; the answer (may be null) is not sent back by this stand-in. */
    String onRainbowMessage(int msgType, String msg);

    void onRainbowLog(String log);
}

package com.alsavo.baseui.user.activitys;

/**
 * Result of sending user activities (plays, likes...) to the server.
 */
public interface DDUserActivitysCallback {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}

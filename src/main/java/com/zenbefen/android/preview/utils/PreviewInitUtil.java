/*
 * Starts the push connection used for live preview. If the connect, register or subscribe step
 * fails, that step is retried, and after a fixed number of failures the OnInitListener is told.
 * All three callbacks share one static failure counter, so failures from different steps add up.
 * Only a successful connect resets the counter. The listener is called here only with false;
 * success is not reported through it. stopPushService cancels pending requests and disconnects.
 */
package com.zenbefen.android.preview.utils;

import com.alsavo.base.http.DDHttp;

public class PreviewInitUtil {

    public static final String TAG_CONFIG_LOADING = "config_loading";
    public static final String TAG_PUSH_INIT = "push_init";
    /**
     * The counter starts at 0, so failures 1 to 4 each trigger a retry and the fifth reports
     * failure.
     */
    private static final int MAX_CONNECT_TRY = 5;
    private static int initCount = 0;

    public static void initPush(final OnInitListener callback) {
        // Resetting here gives each initPush call a fresh retry budget. Because the counter is
        // static, it is the same one that stopPushService clears.
        initCount = 0;
        RainbowManager.get().init(new RainbowManager.OnInitCallback() {

            @Override
            public void onSubscribe(boolean state, String msg) {
                if (!state) {
                    initCount++;
                    if (initCount < MAX_CONNECT_TRY) {
                        RainbowManager.get().subscribe();
                    } else {
                        if (callback != null) {
                            callback.onInit(false, "频道订阅失败");
                        }
                    }
                }
            }

            @Override
            public void onRegist(boolean state, String msg) {
                if (!state) {
                    initCount++;
                    if (initCount < MAX_CONNECT_TRY) {
                        // While the connection is still active, only registration is retried;
                        // otherwise the whole connection is retried.
                        if (RainbowManager.get().isActive()) {
                            RainbowManager.get().regist();
                        } else {
                            RainbowManager.get().connect();
                        }
                    } else {
                        if (callback != null) {
                            callback.onInit(false, "服务注册失败");
                        }
                    }
                }
            }

            @Override
            public void onConnect(boolean state, String msg) {
                if (state) {
                    // A successful connect clears all failures counted so far, but a successful
                    // register or subscribe does not.
                    initCount = 0;
                } else {
                    initCount++;
                    if (initCount < MAX_CONNECT_TRY) {
                        RainbowManager.get().connect();
                    } else {
                        if (callback != null) {
                            callback.onInit(false, "服务连接失败");
                        }
                    }
                }
            }
        });
    }

    public interface OnInitListener {
        void onInit(boolean success, String msg);
    }

    public static void stopPushService() {
        // Requests tagged with the two constants are cancelled first. Then the counter is cleared
        // so a later initPush starts clean, the push connection is dropped and the preview
        // notification is removed.
        DDHttp.cancel(TAG_CONFIG_LOADING);
        DDHttp.cancel(TAG_PUSH_INIT);
        initCount = 0;
        RainbowManager.get().disconnect();
        PreviewNotifyUtil.clearNotification();
    }

}

/*
 * Runs on IntentService's worker thread and handles the type and message extras sent by
 * PreviewBroadcastReceiver. For the register type, it subscribes through RainbowManager only when
 * stored app info has a non-empty guid and the manager is on. When no app info is stored, it posts
 * a config failure notice instead. Type 1 messages go to PreviewMsgUtil.
 */
package com.zenbefen.android.preview.common;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppinfoBean;
import com.zenbefen.android.preview.utils.PreviewMsgUtil;
import com.zenbefen.android.preview.utils.PreviewNotifyUtil;
import com.zenbefen.android.preview.utils.RainbowManager;

/**
 * 预览推送
 *
 */
public class PreviewIntentService extends IntentService {

    public PreviewIntentService() {
        // The name labels the worker thread.
        super("preview");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        String msg = intent.getStringExtra("message");
        switch (type) {

            case RainbowManager.MSG_TYPE_REGISTER:

                AppinfoBean appinfo = UserSharedPreference.getSp().getAppInfo();
                if (appinfo != null) {
                    final String appName = appinfo.guid;
                    // With app info present but an empty guid, or the manager off, nothing
                    // happens.
                    if (!TextUtils.isEmpty(appName)
                            && RainbowManager.isManagerON())
                        RainbowManager.get().subscribe();
                } else
                    PreviewNotifyUtil.notifyConfigResFail();
                break;

            case 1:
                PreviewMsgUtil.dealPushMessage(msg);
                break;
        }
    }
}

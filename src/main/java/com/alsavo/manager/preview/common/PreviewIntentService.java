/*
 * Background worker that takes queued push intents off the main thread. It hands type 1 messages
 * to PreviewMsgUtil and drops every other type, including 0.
 */
package com.alsavo.manager.preview.common;

import android.app.IntentService;
import android.content.Intent;

import com.alsavo.manager.preview.utils.PreviewMsgUtil;

public class PreviewIntentService extends IntentService {
    public PreviewIntentService() {
        super("preview");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        String message = intent.getStringExtra("message");
        switch (type) {
            case 1:
                PreviewMsgUtil.dealPushMessage(message);
                break;
        }
    }
}

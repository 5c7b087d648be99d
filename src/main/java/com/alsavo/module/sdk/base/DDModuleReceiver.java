/*
 * Receives push broadcasts and passes on only those meant for this app. The JSON payload is read
 * from one named extra and parsed into a DDPushMessage with Gson. The message is forwarded to the
 * module controller only when the configured GUID is non-empty and equals the message's appid.
 */
package com.alsavo.module.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.module.sdk.module.DDPushMessage;
import com.google.gson.Gson;

public class DDModuleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // With no GUID configured, no message can match, so processing stops at once.
            if (TextUtils.isEmpty(DDConfig.getGUID())) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String data = bundle.getString("com.avos.avoscloud.Data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Gson gson = new Gson();
            // Gson throws on malformed JSON, and the catch below handles it, so the broadcast is
            // quietly ignored.
            DDPushMessage pushMessage = gson.fromJson(data, DDPushMessage.class);
            if (pushMessage == null) {
                return;
            }
            DDPushMessage.PushExtraData extraData = pushMessage.getExtraData();
            if (extraData == null) {
                return;
            }
            // An empty appid is rejected the same way as one that differs from the GUID.
            String appid = extraData.getAppid();
            if (!TextUtils.isEmpty(appid)) {
                if (!appid.equals(DDConfig.getGUID())) {
                    return;
                }
            } else {
                return;
            }
            DDModuleController.receiverMessage(context, pushMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

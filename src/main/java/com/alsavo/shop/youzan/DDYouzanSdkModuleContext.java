/*
 * Starts the Youzan SDK with the application context when the module framework calls init, using a
 * client id chosen from the app configuration.
 */
package com.alsavo.shop.youzan;

import android.content.Context;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.module.sdk.base.DDModuleContext;
import com.alsavo.module.sdk.context.DDContext;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class DDYouzanSdkModuleContext extends DDModuleContext {
    public DDYouzanSdkModuleContext() {
        super();
    }

    @Override
    public void init(DDContext application) {
        initYouZan(application.getContext());
    }

    private static void initYouZan(Context context) {
        YouzanSDK.init(context, getClientId(), new YouzanBasicSDKAdapter());
    }

    /**
     * The id is chosen in order: a fixed literal for Youzan apps, then the configured youzan
     * client_id, and the literal "client_id" when appConfig or its youzan section is null.
     */
    private static String getClientId() {
        String clientId = "client_id";
        if (DDConfig.isYouzanApp()) {
            clientId = "YOUZAN_CLIENT_ID";
        } else {
            if (DDConfig.appConfig != null && DDConfig.appConfig.youzan != null) {
                clientId = DDConfig.appConfig.youzan.client_id;
            }
        }

        return clientId;
    }
}

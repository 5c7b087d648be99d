package com.alsavo.shop.youzan.util;

import android.content.Context;
import android.content.Intent;

import com.alsavo.shop.youzan.youzan.DDYouzanBrowserActivity;

/**
 * Opens Youzan shop pages.
 */
public class DDYouzanJumpUtils {

    /** Opens the url in the Youzan browser page (its "data_url"). */
    public static void gotoYouzanBroswer(Context context, String url) {
        Intent intent = new Intent(context, DDYouzanBrowserActivity.class);
        intent.putExtra("data_url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

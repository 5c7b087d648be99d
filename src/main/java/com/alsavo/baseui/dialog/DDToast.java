package com.alsavo.baseui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alsavo.base.context.DDApplication;

/**
 * Short toasts on the main thread. The calls without a context use the application context.
 */
public class DDToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Any duration other than LENGTH_LONG (1) shows a short toast, e.g. 0 or 2000.
        return Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, CharSequence text) {
        // Empty messages (e.g. a missing server msg) show nothing.
        if (context == null || TextUtils.isEmpty(text)) return;
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) return;
        showToast(context, context.getString(resId));
    }

    public static void showToast(CharSequence text) {
        showToast(DDApplication.getApp(), text);
    }

    public static void showToast(int resId) {
        showToast(DDApplication.getApp(), resId);
    }
}

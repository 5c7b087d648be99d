/*
 * Converts dp to whole pixels using the application context's display metrics, and clamps floats;
 * init must run before dpToPx, since sContext starts null.
 */
package com.alsavo.manager.base.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sContext.getResources().getDisplayMetrics());
        // Any nonzero value up to 1 px becomes 1, so 0.4 px gives 1 instead of truncating to 0,
        // while exactly 0 stays 0.
        if (px != 0 && px <= 1) {
            px = 1;
        }
        return (int) px;
    }

    public static float limitValue(float value, float max) {
        float lower = Math.min(value, max);
        float upper = Math.max(value, max);
        if (0.0f > lower) {
            lower = 0.0f;
        }
        return lower < upper ? lower : upper;
    }
}

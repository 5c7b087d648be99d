/*
 * Gives the screen width and converts dp to pixels using the display metrics.
 */
package com.alsavo.widget.richeditor.utils;

import android.content.Context;

public class DisplayUtil {

    public static int getSereenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adds 0.5 before truncating so the result rounds: 3dp at density 1.5 is 4.5, which gives
        // 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

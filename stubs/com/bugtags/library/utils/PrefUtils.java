/*
 * Stand-in for the Bugtags SDK's PrefUtils (com.bugtags.library, not served): the SDK's own preferences file.
 */
package com.bugtags.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("btg_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}

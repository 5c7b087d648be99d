/*
 * Stand-in for the Bugtags SDK's BtgLog (com.bugtags.library, not served): logs to logcat.
 */
package com.bugtags.library.utils;

import android.util.Log;

public class BtgLog {
    public static void debug(Object from, String msg) {
        Log.d("Bugtags", from.getClass().getSimpleName() + ": " + msg);
    }

    public static void error(Object from, String msg) {
        Log.e("Bugtags", from.getClass().getSimpleName() + ": " + msg);
    }
}

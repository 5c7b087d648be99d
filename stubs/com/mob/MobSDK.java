/*
 * Stand-in for MobSDK (com.mob, the ShareSDK core; not served): ManagerApplication initialises it
 * by name at start. It keeps the context; nothing is shared.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

/*
 * Stand-in for the Bugtags SDK's BugtagsService (com.bugtags.library, not served): receives the SDK's service starts; keeps the last start_type and reports nothing.
 */
package com.bugtags.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BugtagsService extends Service {
    static int lastStartType;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            lastStartType = intent.getIntExtra("start_type", 0);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Bound service that runs a repeating thirty-minute countdown on a Handler and broadcasts a
 * timeout each time the countdown expires. startTime marks when the current period began, and
 * getNextDelay subtracts the elapsed time from the period. The initial start, the ticker and a
 * binder reset all schedule the same runnable against that shared mark. onDestroy removes the
 * pending runnable so no broadcast fires after the service is gone.
 */
package com.alsavo.manager.preview.common;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class PreviewConnectService extends Service {
    /**
     * Period in milliseconds: 1000 * 60 * 30 = 1,800,000, thirty minutes.
     */
    private static final int TIME_COUNT = 1000 * 60 * 30;
    private ConnectServiceBinder iBinder = new ConnectServiceBinder();
    private Handler timerHandler;
    private Runnable timerTicker;
    private long startTime;

    @Override
    public void onCreate() {
        super.onCreate();
        timerHandler = new Handler();
        startTime = System.currentTimeMillis();
        timerTicker = new Runnable() {
            @Override
            public void run() {
                sendTimeoutBroadcast();

                // Moving startTime to now just before getNextDelay makes the next delay almost
                // exactly the full period.
                startTime = System.currentTimeMillis();
                long nextDelay = getNextDelay();
                timerHandler.postDelayed(timerTicker, nextDelay);
            }
        };

        startTimer();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    private void startTimer() {
        long delay = getNextDelay();
        timerHandler.postDelayed(timerTicker, delay);
    }

    private void resetTimer() {
        // Removing the queued runnable first keeps only one countdown pending.
        timerHandler.removeCallbacks(timerTicker);
        startTime = System.currentTimeMillis();
        startTimer();
    }

    private long getNextDelay() {
        // Example: ten minutes after startTime this returns 1,800,000 - 600,000 = 1,200,000 ms.
        return TIME_COUNT - (System.currentTimeMillis() - startTime);
    }

    private void sendTimeoutBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.setAction("rainbow_timeout");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        timerHandler.removeCallbacks(timerTicker);
        super.onDestroy();
    }

    /**
     * Binder handed to bound clients; reset restarts the countdown from the current time.
     */
    public class ConnectServiceBinder extends Binder implements IConnectService {
        @Override
        public void reset() {
            resetTimer();
        }
    }

    public interface IConnectService {
        void reset();
    }
}

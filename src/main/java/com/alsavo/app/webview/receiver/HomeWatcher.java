/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS on the context it was given and maps the
 * broadcast's reason extra to the listener's two callbacks. The watching flag pairs startWatch
 * with stopWatch, so repeated starts register once and a stop without a start does nothing.
 */
package com.alsavo.app.webview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system dialogs closing because of the home key (ACTION_CLOSE_SYSTEM_DIALOGS with
 * reason "homekey", or "recentapps" for a long press) and tells the listener, between startWatch
 * and stopWatch.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private static final String REASON = "reason";
    private static final String REASON_HOME = "homekey";
    private static final String REASON_LONG_PRESS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private boolean watching;

    /**
     * Broadcasts arriving with no listener set or no reason extra are dropped, and reasons other
     * than the two constants call nothing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(REASON);
            if (mListener == null || reason == null) {
                return;
            }
            if (reason.equals(REASON_HOME)) {
                mListener.onHomePressed();
            } else if (reason.equals(REASON_LONG_PRESS)) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    /**
     * The listener can be replaced while watching, because the receiver reads mListener on each
     * broadcast.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!watching) {
            mContext.registerReceiver(mReceiver, mFilter);
            watching = true;
        }
    }

    /**
     * The flag check matters: unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    public void stopWatch() {
        if (watching) {
            mContext.unregisterReceiver(mReceiver);
            watching = false;
        }
    }
}

/*
 * Base activity that logs each lifecycle callback and each new intent under the "ACTIVITY" tag,
 * together with the concrete subclass name. It calls the superclass first, so each log line
 * follows the platform's own handling.
 */
package com.alsavo.baseui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.alsavo.base.log.DDLog;

public class DDBaseLogActivity extends FragmentActivity {
    /**
     * getClass gives the runtime subclass, so each log line names the actual activity rather than
     * this base.
     */
    private final String mClassName = getClass().getName();
    private static final String TAG = "ACTIVITY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDLog.i(TAG, "onCreate: ", mClassName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DDLog.i(TAG, "onStart: ", mClassName);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DDLog.i(TAG, "onRestart: ", mClassName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DDLog.i(TAG, "onResume: ", mClassName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DDLog.i(TAG, "onPause: ", mClassName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DDLog.i(TAG, "onStop: ", mClassName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DDLog.i(TAG, "onDestroy: ", mClassName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs instead of a new onCreate when an existing instance is relaunched, for example with
        // singleTop, so no onCreate line precedes it.
        DDLog.i(TAG, "onNewIntent: ", mClassName);
    }
}

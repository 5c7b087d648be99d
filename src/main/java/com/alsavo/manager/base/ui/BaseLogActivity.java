/*
 * Base activity that logs each lifecycle callback and onNewIntent through MLog under the tag
 * ACTIVITY, together with the runtime class name.
 */
package com.alsavo.manager.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alsavo.base.log.MLog;

public class BaseLogActivity extends AppCompatActivity {

	private static final String TAG = "ACTIVITY";
	/**
	 * getClass returns the concrete subclass, so the log lines name the subclass rather than
	 * BaseLogActivity.
	 */
	private final String mClassName = getClass().getName();


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each override logs only after the superclass call has returned.
		MLog.logt(TAG, "onCreate: ", mClassName);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MLog.logt(TAG, "onStart: ", mClassName);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MLog.logt(TAG, "onRestart: ", mClassName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MLog.logt(TAG, "onResume: ", mClassName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MLog.logt(TAG, "onPause: ", mClassName);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MLog.logt(TAG, "onStop: ", mClassName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLog.logt(TAG, "onDestroy: ", mClassName);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MLog.logt(TAG, "onNewIntent: ", mClassName);
	}
}

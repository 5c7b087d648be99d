/*
 * Runs as an IntentService: each intent it receives is handled off the main thread by building a
 * StatisticsBlf on the application context and calling sendLog2Server, while onDestroy only logs.
 */
package com.alsavo.statistics.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.alsavo.statistics.blf.StatisticsBlf;

public class ScheduleService extends IntentService  {

	public ScheduleService() {
		super( "" );
	}

	@Override
	protected void onHandleIntent( Intent intent ) {
		Log.i("ScheduleService", "onHandleIntent");
		new StatisticsBlf( getApplicationContext() ).sendLog2Server();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("ScheduleService", "onDestroy");
	}

}

package com.alsavo.statistics.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Starts a service again and again through the AlarmManager (the statistics upload), and cancels
 * it.
 */
public class ScheduleTask {

	private final Context context;

	public ScheduleTask(Context context) {
		this.context = context;
	}

	/**
	 * Runs the intent's service first after delay seconds, then every cycle seconds (once when cycle
	 * is 0 or less). extras, when given, go with the intent.
	 */
	public void startScheduleTask(Intent intent, int requestCode, Bundle extras, int delay, int cycle) {
		if (extras != null) {
			intent.putExtras(extras);
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long first = SystemClock.elapsedRealtime() + Math.max(0, delay) * 1000L;
		alarmManager.cancel(operation);
		if (cycle > 0) {
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, first, cycle * 1000L, operation);
		} else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, first, operation);
		}
	}

	public void cancelShedule(Intent intent, int requestCode) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(operation);
	}
}

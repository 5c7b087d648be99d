/*
 * Sets up the AVOSCloud push service and turns channel subscriptions on or off. initPush must run
 * first, since it initialises the SDK with the app id and key. startPush subscribes to the alsavo
 * and android channels only when the push-notify setting is on, while stopPush unsubscribes from
 * both regardless of it. Each subscription change saves the current installation in the
 * background.
 */
package com.alsavo.manager.main.push;

import android.content.Context;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.zenbefen.android.main.SettingSharedPreference;
import com.alsavo.manager.main.ui.WelcomeActivity;

public class PushManager {
	/**
	 * Credentials passed to AVOSCloud.initialize; they are non-final statics, so any change must
	 * happen before initPush.
	 */
	public static String AVOS_APPID = "YOUR_AVOS_APP_ID";
	public static String AVOS_APPKEY = "YOUR_AVOS_APP_KEY";
	public static final String CHANNEL_ALSAVO = "alsavo";
	public static final String CHANNEL_ANDROID = "android";
	public static final String AVOS_ACTION_PUBLISH = "android_publish";
	public static final String AVOS_ACTION_PREVIEW = "android_preview";

	public static void initPush(Context context) {
		AVOSCloud.initialize(context, AVOS_APPID, AVOS_APPKEY);
		AVAnalytics.enableCrashReport(context.getApplicationContext(), true);
		AVOSCloud.setLastModifyEnabled(true);
		AVOSCloud.setDebugLogEnabled(true);
	}

	public static void startPush(Context context) {
		if(SettingSharedPreference.getSp().getPushIsNotify()) {
			// Pushes without a target of their own open WelcomeActivity.
			PushService.setDefaultPushCallback(context, WelcomeActivity.class);
			subscribe(context);
		}
	}
	
	public static void stopPush(Context context) {
		unSubscribe(context);
	}
	
	private static void subscribe(Context context) {
		PushService.subscribe(context, CHANNEL_ALSAVO, WelcomeActivity.class);
		PushService.subscribe(context, CHANNEL_ANDROID, WelcomeActivity.class);
		AVInstallation.getCurrentInstallation().saveInBackground();
	}
	
	private static void unSubscribe(Context context) {		
		PushService.unsubscribe(context, CHANNEL_ALSAVO);
		PushService.unsubscribe(context, CHANNEL_ANDROID);
		AVInstallation.getCurrentInstallation().saveInBackground();
	}
}

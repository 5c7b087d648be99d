/*
 * Turns incoming push broadcasts into system notifications. onReceive drops everything when the
 * push-notify setting is off, and otherwise parses the JSON in the intent extras into a
 * DataPushMessage and hands it to sendNotification. The context is kept in a field between the two
 * calls, so sendNotification must run only after onReceive has set it. An "openurl" action makes
 * tapping the notification open WebActivity with the URL.
 */
package com.alsavo.manager.main.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alsavo.app.R;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.SettingSharedPreference;
import com.alsavo.manager.main.ui.WebActivity;

public class DataPushReceiver extends BroadcastReceiver {
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!SettingSharedPreference.getSp().getPushIsNotify()) return;
		mContext = context;
		MLog.log("receive avos ====================");
		// Any failure, such as a null action or missing extras, is caught and only printed, so a
		// bad broadcast yields no notification.
		try {
			if (intent.getAction().equals("com.alsavo.push.action")) {
				String msg = intent.getExtras().getString("com.avos.avoscloud.Data");
				MLog.log("msg:" + msg);
				DataPushMessage pushMsg = DDJsonUtils.parseBean(msg, DataPushMessage.class);
				if (pushMsg != null) {
					sendNotification(pushMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendNotification(DataPushMessage msg) {
		NotificationCompat.Builder mNotifyBuilder = 
				new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(mContext.getResources().getString(R.string.manager_app_name))
				.setContentText(msg.alert);
		mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE);

		Intent intent = new Intent();
		if (msg.data != null && TextUtils.equals(msg.data.operator, DataPushContent.OPERATOR.OPEN_URL.getValue())) {
			intent.setClass(mContext, WebActivity.class);
			intent.putExtra("url", msg.data.value);
			// Request code 200 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so
			// only the newest URL stays live.
			PendingIntent mPendingIntent = PendingIntent.getActivity(mContext,
					200, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			mNotifyBuilder.setContentIntent(mPendingIntent);
			
		} else if (msg.data != null && TextUtils.equals(msg.data.operator, DataPushContent.OPERATOR.PACKAGE.getValue())) {
		}

		Notification mNotification = mNotifyBuilder.build();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 100 means each new push replaces the previous notification instead of
		// stacking.
		mNotifyMgr.notify(100, mNotification);
	}
}

/*
 * Listens for connectivity-change broadcasts and pauses or resumes every download through the
 * shared download manager. When the connection is up but is not Wi-Fi and the user setting does
 * not allow downloading off Wi-Fi, downloads are paused and a toast is shown. Wi-Fi, or an allowed
 * mobile link, restarts them. No network at all pauses them.
 */
package com.alsavo.app.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alsavo.app.download.DDDownloadManager;
import com.alsavo.app.download.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDToast;

public class DDNetWorkStateReceiver extends BroadcastReceiver {
	public static final String FLAG_NETWORK_STATE_RECEIVER = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("DDNetWorkStateReceiver", "onReceive:" + DDSystemUtils.getNetType());
		// The network type is compared by name, so only a type reported as "WIFI" (in any case)
		// counts as Wi-Fi. Every other type falls under the setting.
		if (DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
			if (!DDSystemUtils.getNetType().equalsIgnoreCase("WIFI")
					&& !DDSettingSharePreference.getSp().isDownloadWithoutWifi()) {
				DDDownloadManager.getDownloadManager().pauseAllDownloadByNetWorkChangedTask();
				DDToast.showToast(context.getString(R.string.alsavo_string_513));
			} else {
				DDDownloadManager.getDownloadManager().startAllDownloadTask();
			}
		} else {
			// This uses a different pause call than the metered-network branch, so the manager can
			// tell the two causes apart.
			DDDownloadManager.getDownloadManager().pauseAllDownloadTask();
		}
	}

	public static void registeNetWorkStateReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(FLAG_NETWORK_STATE_RECEIVER);
		// Each call registers a new receiver instance on the given context.
		context.registerReceiver(new DDNetWorkStateReceiver(), filter);
	}
}

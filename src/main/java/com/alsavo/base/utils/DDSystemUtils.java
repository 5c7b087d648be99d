/*
 * Reports facts about the device and the installed app: connectivity from ConnectivityManager, the
 * version and label from the app's own PackageInfo, build strings, telephony identifiers, and a
 * device id. Most getters read DDApplication's app context and managers rather than taking a
 * Context. The lookups that can fail return "" or "0" instead of throwing. getDeviceId falls back
 * to a random token that is generated once and stored in private preferences.
 */
package com.alsavo.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alsavo.base.context.DDApplication;

import java.util.UUID;

/**
 * Device and app facts: versions, network, identifiers.
 */
public class DDSystemUtils {

	private static final String KEY_DEVICE_TOKEN = "dd_device_token";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and a missing active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** "WIFI", "MOBILE", another type name, or "" when offline. */
	public static String getNetType() {
		ConnectivityManager manager = DDApplication.getConnectivityManager();
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getTypeName() == null ? "" : info.getTypeName().toUpperCase();
	}

	/**
	 * Returns null on any lookup failure, so the version getters below can substitute "" or 0.
	 */
	private static PackageInfo packageInfo() {
		try {
			Context app = DDApplication.getApp();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAppVersionNumber() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The version code as text, e.g. "12". */
	public static String getAppVersionCode() {
		PackageInfo info = packageInfo();
		return String.valueOf(info == null ? 0 : info.versionCode);
	}

	public static String getProgramName() {
		Context app = DDApplication.getApp();
		return String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
	}

	public static String getSystem() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getTypes() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	@SuppressWarnings("MissingPermission")
	public static String getIMEI() {
		// Without the phone-state permission, getDeviceId throws a SecurityException, and the
		// catch turns that into an empty string.
		try {
			TelephonyManager tm = DDApplication.getTelephonyManager();
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("MissingPermission")
	public static String getICCID() {
		try {
			TelephonyManager tm = DDApplication.getTelephonyManager();
			String id = tm == null ? null : tm.getSimSerialNumber();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null, in which case the stored random token is returned in its place.
		return id == null ? getDeviceToken() : id;
	}

	/** A random id made once per install and kept in preferences. */
	public static synchronized String getDeviceToken() {
		android.content.SharedPreferences sp = DDApplication.getApp().getSharedPreferences("dd_system", Context.MODE_PRIVATE);
		String token = sp.getString(KEY_DEVICE_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			sp.edit().putString(KEY_DEVICE_TOKEN, token).apply();
		}
		return token;
	}
}

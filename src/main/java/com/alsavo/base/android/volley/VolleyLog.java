/*
 * Formats messages with Locale.US and writes them to the Android log under TAG, which is public
 * and can be changed by callers.
 */
package com.alsavo.base.android.volley;

import android.util.Log;

import java.util.Locale;

/** Logging of the request machinery. */
public class VolleyLog {
	public static String TAG = "Volley";

	public static void d(String format, Object... args) {
		Log.d(TAG, String.format(Locale.US, format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, String.format(Locale.US, format, args));
	}

	public static void e(Throwable tr, String format, Object... args) {
		Log.e(TAG, String.format(Locale.US, format, args), tr);
	}
}

/*
 * Debug-only logger, gated by DDBuildConfig.DEBUG, that replaces %0, %1 and so on in the message
 * with the string form of the matching argument before printing.
 */
package com.alsavo.base.log;

import android.util.Log;

import com.alsavo.base.DDBuildConfig;

public class MLog {

	private static String TAG = "alsavo";

	/** tag 在i,w,e的时候必加，否则加了也没任何意义 */
	public static void logt(String tag, String s, Object... args) {
		LOG(Log.DEBUG, tag, s, args);
	}

	public static void log(String s, Object... args) {
		LOG(Log.DEBUG, TAG, s, args);
	}

	public static void log(String s) {
		LOG(Log.DEBUG, TAG, s);
	}

	public static void logW(String s, Object... args) {
		LOG(Log.WARN, TAG, s, args);
	}

	public static void logW(String s) {
		LOG(Log.WARN, TAG, s);
	}

	public static void logE(String s, Object... args) {
		LOG(Log.ERROR, TAG, s, args);
	}

	public static void logE(String s) {
		LOG(Log.ERROR, TAG, s);
	}

	public static void log() {
		log("===========TEST[" + System.currentTimeMillis() + "]===========");
	}

	private static void LOG(int priority, String tag, String s, Object... args) {
		if (DDBuildConfig.DEBUG) {
			if (args != null) {
				// Prefixing "" turns a null message into "null", so replace does not throw.
				s = "" + s;
				for (int i = 0; i < args.length; i++) {
					// Replacement runs in index order, so "%10" with args[1]="x" becomes "x0"
					// before index 10 is ever reached.
					s = s.replace("%" + i, args[i] + "");
				}
			}
			// Priorities other than DEBUG, WARN and ERROR print nothing.
			switch (priority) {
			case Log.DEBUG:
				Log.d(tag, s);
				break;
			case Log.WARN:
				Log.w(tag, s);
				break;
			case Log.ERROR:
				Log.e(tag, s);
				break;
			}
		}
	}
}

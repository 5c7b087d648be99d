/*
 * Wraps native byte and string routines from the "safe" library. In debug builds dd returns its
 * data unchanged and the library is never loaded.
 */
package com.alsavo.base.utils;

import android.content.Context;

import com.alsavo.base.DDBuildConfig;

public class DDSafeUtil {
	public static native byte[] d(Context context, byte[] data);

	public static native String k(Context context);

	public static native String s(Context context);

	public static byte[] dd(Context context, byte[] data) {
		// Debug builds skip the native call, because the library is not loaded then and calling d
		// would throw UnsatisfiedLinkError.
		if (DDBuildConfig.DEBUG)
			return data;
		else
			return d(context, data);
	}

	static {
		// 初始化本地库
		if (!DDBuildConfig.DEBUG)
			System.loadLibrary("safe");
	}
}

/*
 * Static logging facade over android.util.Log that prints only after setDebug(true) has switched
 * on ENABLE_LOG. Each level has a one-argument form that uses DEFAULT_TAG and a varargs form. Both
 * reach printLog, which substitutes DEFAULT_TAG for an empty tag, joins the parts and picks the
 * Log method.
 */
package com.alsavo.base.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志管理类
 * 
 */
public class DDLog {

	public static final String DEFAULT_TAG = "====== AlsaVo =======";

	/**
	 * 是否启用log<br>
	 * 
	 * 声明注意：调试的时候不要用final修饰，修改后记得改回来<br>
	 */
	private static boolean ENABLE_LOG = false;

	/** 初始化log调试标记 */
	public static void setDebug(boolean isDebug) {
		ENABLE_LOG = isDebug;
	}

	public static void i(String log) {
		i(DEFAULT_TAG, log);
	}

	public static void i(String tag, Object... log) {
		printLog(Log.INFO, tag, log);
	}

	public static void d(String log) {
		d(DEFAULT_TAG, log);
	}

	public static void d(String tag, Object... log) {
		printLog(Log.DEBUG, tag, log);
	}

	public static void v(String log) {
		v(DEFAULT_TAG, log);
	}

	public static void v(String tag, Object... log) {
		printLog(Log.VERBOSE, tag, log);
	}

	public static void w(String log) {
		w(DEFAULT_TAG, log);
	}

	public static void w(String tag, Object... log) {
		printLog(Log.WARN, tag, log);
	}

	public static void e(String log) {
		e(DEFAULT_TAG, log);
	}

	public static void e(String tag, Object... log) {
		printLog(Log.ERROR, tag, log);
	}

	public static void logThreadInfo(String tag) {
		// The tag is "threadInfo" and the passed tag becomes the first message part, giving for
		// example "main\nThreadId=1   ThreadName=main".
		i("threadInfo", tag, "\nThreadId=", Thread.currentThread().getId(), "   ThreadName=", Thread.currentThread()
				.getName());
	}

	/**
	 * 输出控制台日志
	 * 
	 * @param priority
	 *            优先级
	 * @param tag
	 * @param log
	 */
	private static void printLog(int priority, String tag, Object... log) {
		// A null or empty tag falls back to DEFAULT_TAG.
		if (TextUtils.isEmpty(tag)) {
			tag = DEFAULT_TAG;
		}
		// The message is only built when logging is on, so disabled calls skip the concatenation.
		if (ENABLE_LOG) {
			String msg = buildMessage(log);
			switch (priority) {
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			// VERBOSE and DEBUG both end up in Log.d.
			default:
				Log.d(tag, msg);
				break;
			}
		}
	}

	/**
	 * 对拼接的部分进行优化
	 * 
	 * @param logs
	 * @return
	 */
	private static String buildMessage(Object[] logs) {
		if (logs != null && logs.length == 1) {
			// A single null part yields "", but in the multi-part loop StringBuilder prints a null
			// part as "null".
			return logs[0] == null ? "" : logs[0].toString();
		} else {
			StringBuilder msg = new StringBuilder();
			if (logs != null) {
				for (Object s : logs) {
					msg.append(s);
				}
			}
			return msg.toString();
		}
	}
}

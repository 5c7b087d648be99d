/*
 * Replaces the default uncaught exception handler with one that writes a plain-text crash report
 * to a log file and then kills the process. init saves the previous handler and installs this one.
 * handleException drops two known receiver-start failures, then builds the report from app,
 * config, device and stack-trace details and passes it to save2File. send2Server can post the same
 * fields over HTTP, and the protected getters are hooks a subclass may override.
 */
package com.alsavo.baseui.context;

import android.content.Context;
import android.os.Build;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Single shared instance from getInstance; it only takes effect after init.
 */
@Deprecated
public class DDCrashHandler implements Thread.UncaughtExceptionHandler {

	private static DDCrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

	/**
	 * Pattern year-month-day_hour-minute-second-millis, used both for the report Time line and for
	 * the log file name.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");

	public static synchronized DDCrashHandler getInstance() {
		if (instance == null) {
			instance = new DDCrashHandler();
			return instance;
		} else {
			return instance;
		}
	}

	public void init(Context context) {
		this.context = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The crash goes to the previous handler only when handleException returns false and a
		// handler was saved; otherwise the process is killed with exit status 10.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			MLog.log("throwable is null");
			return true;
		}
		// A message containing either receiver-start phrase returns true without writing a file,
		// so the process is still killed with no report.
		if (ex.getMessage() != null) {
			try {
				if (ex.getMessage().contains("Unable to start receiver io.rong")
						|| ex.getMessage().contains("Unable to instantiate receiver io.rong")) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String strippedTraceBack = getErrorInfo(ex);
		ex.printStackTrace();
		String time = formatter.format(new Date());
		StringBuilder sb = new StringBuilder();
		sb.append("Time:").append(time);

		sb.append("\nAppName:").append(DDSystemUtils.getProgramName());
		sb.append("\nVersion:").append(DDSystemUtils.getAppVersionNumber());
		// Reading the debug type and app id is guarded so that a failure there still leaves the
		// rest of the report in place.
		try {
			sb.append("\nuserDebug:").append(getDebug());
			sb.append("\nappid:").append(getAppID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("\nAlsaVoVersion:").append(getDDVersion());

		sb.append("\nModel:").append(Build.MODEL);
		sb.append("\nSystem:").append(DDSystemUtils.getSystem());
		// Height comes before width here, e.g. a 1920-high, 1080-wide screen gives
		// "Screen:1920x1080".
		sb.append("\nScreen:").append(DDScreenUtils.HEIGHT + "x" + DDScreenUtils.WIDTH);
		sb.append("\nCPU:").append(Build.CPU_ABI + "/" + Build.CPU_ABI2);
		sb.append("\nLogs:").append(strippedTraceBack);

		String logs = sb.toString();
		// The message is passed as the title, but only the report text is written to the file.
		save2File(logs, ex.getMessage());
		return true;
	}

	protected String getErrorInfo(Throwable ex) {
		StringWriter stackWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stackWriter);
		ex.printStackTrace(printWriter);
		printWriter.close();

		return stackWriter.toString();
	}

	protected void save2File(String logs, String title) {
		try {
			MLog.log("save2File====================================");
			File file = getLogSaveFile("log-" + formatter.format(new Date()) + ".log");
			// A null file from getLogSaveFile means the report is dropped.
			if (file == null)
				return;
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// getBytes with no charset uses the platform default encoding.
				fos.write(logs.getBytes());
			} finally {
				// Closed in finally so the stream is released even if the write fails; the outer
				// catch then just prints the error.
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the report fields to the API host with crash/ plus the app id added; success and
	 * failure are only logged, and errors while building are caught.
	 */
	protected void send2Server(String logs, String title) {
		try {
			MLog.log("send2Server====================================");
			RequestParams params = new RequestParams();

			params.put("app_id", getAppID());
			params.put("app_name", getAppName());
			params.put("systemversion", DDSystemUtils.getSystem());
			params.put("platform", "Android");
			params.put("version", DDSystemUtils.getAppVersionNumber());
			params.put("description", title);
			params.put("ddversion", getDDVersion());

			// isdev follows the library build's DEBUG flag, while debug below is the config debug
			// type.
			params.put("isdev", DDBuildConfig.DEBUG ? "1" : "0");
			params.put("log", logs);
			params.put("type", DDSystemUtils.getTypes());
			params.put("debug", getDebug());

			DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
			builder.add("crash/" + getAppID());
			DDHttp.POST(builder.toString(), params, new RequestCallBack<String>() {
				@Override
				public void onResponse(String result) {
					MLog.log("save to server result:" + result);
				}

				@Override
				public void onError(NetCode error) {
					onFail(error.code, error.codeStr);
				}

				@Override
				protected void onFail(int code, String msg) {
					MLog.log("save to server fail:" + msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixed string reported as both AlsaVoVersion and ddversion.
	 */
	protected String getDDVersion() {
		return "2.3.1";
	}

	/**
	 * These getters read DDConfig and are protected so a subclass can supply other values.
	 */
	protected int getDebug() {
		return DDConfig.getDebugType();
	}

	protected String getAppName() {
		return DDConfig.getAppName();
	}

	protected int getAppID() {
		return DDConfig.getAppId();
	}

	protected File getLogSaveFile(String fileName) {
		return DDStorageUtils.getLogSaveFile(true, fileName);
	}

}

/*
 * Installs a process-wide handler for uncaught exceptions that posts the stack trace and device
 * details to a configured URL as a URL-encoded form, and then kills the app. The setters fill the
 * report settings, and init stores the Context and installs the handler. On a crash,
 * handleException turns the trace into text and hands it to send2Server. The post runs on its own
 * thread while the crashing thread sleeps five seconds before the process is killed.
 */
package com.alsavo.baseui.context;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CLCrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashTag";

	private static CLCrashHandler instance;

	/**
	 * Set by init and used for the package name, display metrics and ActivityManager when a crash
	 * is reported.
	 */
	private Context context;
	/**
	 * These report settings are filled by the setters and read only when a crash is reported, so
	 * setting them before or after init works the same.
	 */
	private String url;
	private String appId;
	private String appKey;
	private String versionCode;
	private String versionName;
	private HashMap<String, String> extras;
	private boolean debug;
	/**
	 * Set when the first crash starts reporting and never cleared, so any later uncaught
	 * exception, including one thrown while reporting, skips the report and kills the process at
	 * once.
	 */
	private static volatile boolean isSending = false;

	public static synchronized CLCrashHandler getInstance() {
		if (instance == null) {
			instance = new CLCrashHandler();
			return instance;
		} else {
			return instance;
		}
	}

	/**
	 * Must run before any crash, since the handler reads context; it replaces the current default
	 * handler without keeping it.
	 */
	public void init(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (isSending) {
				ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
				am.killBackgroundProcesses(context.getPackageName());
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				return;
			}
			isSending = true;
			handleException(ex);
			// Gives the thread started by send2Server up to five seconds to finish the post before
			// finally kills the process.
			Thread.sleep(5000);
		} catch (Throwable t) {
			// ignore
		} finally {
			// Runs whether reporting succeeded or failed: background processes of this package are
			// killed, then this process, with exit status 0 as a last step.
			ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			am.killBackgroundProcesses(context.getPackageName());
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Null throwables are skipped; the result is true either way and uncaughtException does not
	 * read it.
	 */
	protected boolean handleException(Throwable ex) {
		if (ex != null) {
			Log.d(TAG, "handleException");
			// The exception message becomes the report title, which send2Server checks against its
			// skip prefix.
			send2Server(getErrorInfo(ex), ex.getMessage());
			ex.printStackTrace();
		}
		return true;
	}

	protected String getErrorInfo(Throwable ex) {
		StringWriter stackWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stackWriter);
		ex.printStackTrace(printWriter);
		printWriter.close();

		return stackWriter.toString();
	}

	protected void send2Server(String logs, String title) {
		try {
			// this kind of exception is ignored
			if (!TextUtils.isEmpty(title) && title.startsWith("Unable to instantiate service io.rong.push.CommandService")) {
				return;
			}
			// Any failure while building the request, such as an invalid URL or a JSON error, is
			// caught below and only logged.
			final HttpPost postRequest = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("app_id", appId));
			nameValuePairs.add(new BasicNameValuePair("app_key", appKey));
			nameValuePairs.add(new BasicNameValuePair("client_type", "Android"));
			nameValuePairs.add(new BasicNameValuePair("log_title", title));
			nameValuePairs.add(new BasicNameValuePair("log", logs));
			nameValuePairs.add(new BasicNameValuePair("device", Build.MODEL));
			nameValuePairs.add(new BasicNameValuePair("system", Build.VERSION.RELEASE));
			nameValuePairs.add(new BasicNameValuePair("bundle_id", context.getPackageName()));
			nameValuePairs.add(new BasicNameValuePair("version_code", versionCode));
			nameValuePairs.add(new BasicNameValuePair("version_name", versionName));
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Sent as width x height and density, e.g. a 1080 by 1920 display at density 3.0 gives
			// "1080x1920 3.0".
			nameValuePairs.add(new BasicNameValuePair("screen", dm.widthPixels + "x" + dm.heightPixels + " " + dm.density));
			nameValuePairs.add(new BasicNameValuePair("debug", debug ? "1" : "0"));
			// Extras go out as one JSON object string under the extras key; with no map set the
			// field is left out.
			if (extras != null) {
				JSONObject jsonExtras = new JSONObject();
				Set<String> keys = extras.keySet();
				for (String k : keys) {
					jsonExtras.put(k, extras.get(k));
				}
				nameValuePairs.add(new BasicNameValuePair("extras", jsonExtras.toString()));
			}
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			// The request runs on a new thread so this method returns at once; only IOException is
			// caught there, and the response body is just logged.
			new Thread() {
				@Override
				public void run() {
					try {
						Log.d(TAG, "send to server");
						HttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(postRequest);
						Log.d(TAG, "result = " + EntityUtils.toString(response.getEntity()));
					} catch (IOException e) {
						e.printStackTrace();
						Log.d(TAG, e.getMessage());
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * Keeps the caller's map itself, so entries added later still appear in a report.
	 */
	public void setExtras(HashMap<String, String> extras) {
		this.extras = extras;
	}

	public void setDebug(boolean isDebug) {
		debug = isDebug;
	}
};

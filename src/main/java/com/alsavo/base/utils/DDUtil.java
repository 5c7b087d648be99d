/*
 * Groups stateless helpers used across the app: lenient number parsing, MD5 hex digests,
 * two-decimal formatting, JSON and URL checks, ISO 8601 parsing and local time formatting,
 * duration and distance text, reflection on generic superclasses, and dial, SMS, mail and browser
 * intents. The ISO 8601 helpers parse through converIso8601Date and then format with converTime.
 * Every intent helper goes through start, which adds the new-task flag for non-Activity contexts
 * and swallows launch errors. The only shared state is the main-thread Handler, created lazily.
 */
package com.alsavo.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.date.DateAdapterConstants;
import com.alsavo.base.date.Iso8601TimepointCallback;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * General helpers: number parsing, md5, ISO 8601 time conversion, network state and intents.
 */
public class DDUtil {

	/**
	 * The Z in this pattern writes the zone offset without a colon, such as +0800.
	 */
	private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZ";
	private static Handler mainHandler;

	/**
	 * The method is synchronized so that concurrent first calls share one Handler bound to the
	 * main Looper.
	 */
	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/** Integer value of a string such as "12", "12.7" (gives 12) or "12px"; 0 when none. */
	public static int parseInt(String value) {
		return (int) parseFloat(value);
	}

	public static int parseInt(Object value) {
		return value == null ? 0 : parseInt(String.valueOf(value));
	}

	public static float parseFloat(String value) {
		if (value == null) {
			return 0;
		}
		value = value.trim();
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			// A full parse is tried first. On failure, the leading run of digits, dots and minus
			// signs is parsed instead. For example, "12px" gives 12, "abc" gives 0, and "1-2"
			// fails again and gives 0.
			int end = 0;
			while (end < value.length() && ("0123456789.-".indexOf(value.charAt(end)) >= 0)) {
				end++;
			}
			try {
				return end == 0 ? 0 : Float.parseFloat(value.substring(0, end));
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	public static String md5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// BigInteger with signum 1 keeps the digest positive, but toString(16) drops leading
			// zeros, so the loop pads the result back to 32 hex digits.
			String hex = new BigInteger(1, digest).toString(16);
			while (hex.length() < 32) {
				hex = "0" + hex;
			}
			return hex;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** "3" -> "3.00", "1.005" -> "1.01"; unparsable text gives "0.00". */
	public static String getTwoDecimalFormat(double value) {
		DecimalFormat format = new DecimalFormat("0.00");
		format.setRoundingMode(RoundingMode.HALF_UP);
		// Converting through String.valueOf keeps the shortest decimal text of the double, so
		// 1.005 rounds HALF_UP to 1.01 instead of rounding its binary value down.
		return format.format(new java.math.BigDecimal(String.valueOf(value)));
	}

	public static String getTwoDecimalFormat(String value) {
		return getTwoDecimalFormat(parseDouble(value));
	}

	private static double parseDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Empty, blank or the text "null". */
	public static boolean isInValid(String value) {
		return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
	}

	public static boolean isNull(Object value) {
		// After the JSONObject.NULL check, any object is judged by its String.valueOf text. A
		// number is therefore never null, but a StringBuilder holding "null" is.
		return value == null || JSONObject.NULL.equals(value) || isInValid(String.valueOf(value));
	}

	public static boolean isHttpUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static boolean isJSONObjectStr(String text) {
		try {
			new JSONObject(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isJSONArrayStr(String text) {
		try {
			new JSONArray(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// ----------------------------------------------------------------- time

	/** Parses an ISO 8601 time ("2017-05-02T08:00:00Z", "...+08:00", "...000Z", "2017-05-02"); null when unparsable. */
	public static Date converIso8601Date(String iso) {
		if (TextUtils.isEmpty(iso)) {
			return null;
		}
		// The trimmed text is first passed through Iso8601TimepointCallback, and its output is
		// what the patterns must match, tried in list order.
		String text = new Iso8601TimepointCallback().process(iso.trim());
		for (String pattern : DateAdapterConstants.TIMESTAMP_INPUT_FORMATS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// Patterns with a literal 'Z' or a T are read in UNIVERSAL_TIME_ZONE. Other patterns
			// keep the default zone of SimpleDateFormat.
			if (pattern.contains("'Z'") || pattern.contains("T")) {
				format.setTimeZone(DateAdapterConstants.UNIVERSAL_TIME_ZONE);
			}
			format.setLenient(false);
			java.text.ParsePosition position = new java.text.ParsePosition(0);
			Date date = format.parse(text, position);
			// Requiring the parse to reach the end of the text rejects patterns that match only a
			// prefix, so a shorter pattern cannot swallow the start of a longer timestamp.
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}

	/** Milliseconds of an ISO 8601 time, 0 when unparsable. */
	public static long coverIso8601ToLong(String iso) {
		Date date = converIso8601Date(iso);
		return date == null ? 0 : date.getTime();
	}

	/** The ISO 8601 time in the given local pattern; "" when unparsable. */
	public static String converIso8601Time(String pattern, String iso) {
		Date date = converIso8601Date(iso);
		return date == null ? "" : converTime(pattern, date.getTime());
	}

	public static String converIso8601SimpleTime(String iso) {
		return converIso8601Time("yyyy-MM-dd HH:mm", iso);
	}

	public static String converTime(String pattern, long millis) {
		// A new SimpleDateFormat is made on each call because the class is not thread-safe. Output
		// uses the default locale and time zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String converSimpleTime(long millis) {
		return converTime("yyyy-MM-dd HH:mm:ss", millis);
	}

	/** Local time as ISO 8601 with offset, e.g. "2017-05-02T16:00:00+0800". */
	public static String getISO8601Time(long millis) {
		return new SimpleDateFormat(ISO8601, Locale.US).format(new Date(millis));
	}

	public static String getTimeByTimeZone(String iso) {
		return converIso8601Time("yyyy-MM-dd HH:mm:ss", iso);
	}

	public static String formatDateTimeBySimple(long millis) {
		return converTime("yyyy-MM-dd", millis);
	}

	public static String formatDateTimeBySimple2(long millis) {
		return converTime("yyyy-MM-dd HH:mm", millis);
	}

	/** The day's weekday, e.g. "周四" (the date point selector's day tab, over its MM-dd). */
	public static String formatDateTimeBySimple3(long millis) {
		return new SimpleDateFormat("EEE", Locale.CHINA).format(new Date(millis));
	}

	/** Duration in ms as "mm:ss", or "HH:mm:ss" from one hour on. */
	public static String formatTime(long millis) {
		// Integer division drops leftover milliseconds, and negative input clamps to zero. For
		// example, 3725000 gives h 1, m 2, s 5, which is "01:02:05", and 65000 gives "01:05".
		long seconds = Math.max(0, millis / 1000);
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** Duration in ms as "HH:mm:ss". */
	public static String formatTime2HMS(long millis) {
		long seconds = Math.max(0, millis / 1000);
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	public static String converSec2Hms(int seconds) {
		// The long literal widens the value before multiplying, so large second counts cannot
		// overflow int.
		return formatTime2HMS(seconds * 1000L);
	}

	/** Period in ms as "HH:mm:ss", prefixed with "N天" from one day on. */
	public static String formatOfDate(long period) {
		// For example, 90061000 ms is 1 day plus 3661 s, which gives "1天01:01:01". The remainder
		// keeps the HMS part below 24 hours.
		long days = period / (24 * 3600 * 1000L);
		String hms = formatTime2HMS(period % (24 * 3600 * 1000L));
		return days > 0 ? days + "天" + hms : hms;
	}

	/** "刚刚", "N分钟前", "N小时前", "N天前" for a refresh time given in ms. */
	public static String getRefrshTime(String millis) {
		long time;
		try {
			time = Long.parseLong(millis);
		} catch (Exception e) {
			return "";
		}
		// This counts elapsed whole minutes, so a future time gives zero or less and returns "刚刚".
		// For example, 150 minutes gives "2小时前" and 3000 gives "2天前".
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	// ----------------------------------------------------------------- misc

	/** Great-circle distance between two points as "123m" or "1.2km"; "" when a coordinate is invalid. */
	public static String getDistance(String lat1, String lng1, String lat2, String lng2) {
		try {
			return getDistance(Double.parseDouble(lat1), Double.parseDouble(lng1), Double.parseDouble(lat2), Double.parseDouble(lng2));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDistance(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = r1 - r2, b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// The haversine form of the central angle, multiplied by 6378137.0 m as the sphere radius,
		// gives the distance in meters.
		double meters = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(b / 2), 2))) * 6378137.0;
		if (meters < 1000) {
			return Math.round(meters) + "m";
		}
		// From 1000 m on, the meters are divided by 1000 and keep one decimal, so 1234 m reads as
		// 1.2.
		return new DecimalFormat("0.0").format(meters / 1000) + "km";
	}

	public static String getHost(String url) {
		if (url == null) {
			return "";
		}
		// Uri.parse does not validate its input, so text with no host gives a null host and
		// therefore "".
		String host = Uri.parse(url).getHost();
		return host == null ? "" : host;
	}

	public static <T> List<T> removeDuplicate(List<T> list) {
		// The LinkedHashSet keeps the first occurrence of each equal element, in list order, and
		// the result is a new list.
		return list == null ? null : new ArrayList<T>(new LinkedHashSet<T>(list));
	}

	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenricType(Class clazz, int index) {
		Type type = clazz.getGenericSuperclass();
		if (!(type instanceof ParameterizedType)) {
			return Object.class;
		}
		Type[] params = ((ParameterizedType) type).getActualTypeArguments();
		if (index < 0 || index >= params.length) {
			return Object.class;
		}
		if (params[index] instanceof Class) {
			return (Class) params[index];
		}
		if (params[index] instanceof ParameterizedType) {
			return (Class) ((ParameterizedType) params[index]).getRawType();
		}
		return Object.class;
	}

	public static boolean isConnected() {
		ConnectivityManager manager = DDApplication.getConnectivityManager();
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasStorage() {
		// Only the mounted state counts, so read-only mounting returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isAssetsFileExits(String path) {
		try {
			// Opening the asset proves that it exists, and the stream is closed at once without
			// being read.
			InputStream in = DDApplication.getApp().getAssets().open(path);
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean checkApp(Context context, String packageName) {
		try {
			// NameNotFoundException means no package of that name is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void makeCall(Context context, String number) {
		// ACTION_DIAL opens the dialer with the number filled in, but it does not place the call.
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void sendMessage(Context context, String number, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body == null ? "" : body);
		start(context, intent);
	}

	public static void sendEmail(Context context, String address, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
		intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
		start(context, intent);
	}

	public static void jumpSysBrowser(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// Launch failures, such as no app handling the intent, are printed and not rethrown.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.alsavo.app.download.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alsavo.app.download.R;
import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.dduri.DDUriController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;

public class DDDownloadFileUtils {

	/**
	 * Keys are lowercase extensions including the leading dot. The map is public and mutable, so
	 * entries added elsewhere change what getMIMEType returns.
	 */
	public static final HashMap<String, String> mime_map = new LinkedHashMap<String, String>();

	static {
		mime_map.put(".apk", "application/vnd.android.package-archive");
		mime_map.put(".avi", "video/x-msvideo");
		mime_map.put(".doc", "application/msword");
		mime_map.put(".cpp", "text/plain");
		mime_map.put(".gif", "image/gif");
		mime_map.put(".html", "text/html");
		mime_map.put(".jpeg", "image/jpeg");
		mime_map.put(".jpg", "image/jpeg");
		mime_map.put(".js", "application/x-javascript");
		mime_map.put(".log", "text/plain");
		mime_map.put(".mp3", "audio/x-mpeg");
		mime_map.put(".mp4", "video/mp4");
		mime_map.put(".ogg", "audio/ogg");
		mime_map.put(".pdf", "application/pdf");
		mime_map.put(".png", "image/png");
		mime_map.put(".pps", "application/vnd.ms-powerpoint");
		mime_map.put(".ppt", "application/vnd.ms-powerpoint");
		mime_map.put(".rar", "application/x-rar-compressed");
		mime_map.put(".rmvb", "audio/x-pn-realaudio");
		mime_map.put(".txt", "text/plain");
		mime_map.put(".wav", "audio/x-wav");
		mime_map.put(".wma", "audio/x-ms-wma");
		mime_map.put(".wmv", "audio/x-ms-wmv");
		mime_map.put(".xml", "text/plain");
		mime_map.put(".zip", "application/zip");
		mime_map.put(".epub", "application/epub+zip");
	}

	private static String getMIMEType(File f) {
		String type = "*/*";
		String fName = f.getName();
		int dotIndex = fName.lastIndexOf(".");
		if (dotIndex < 0) {
			return type;
		}
		String end = fName.substring(dotIndex, fName.length()).toLowerCase();
		if (TextUtils.isEmpty(end))
			return type;

		// 在MIME和文件类型的匹配表中找到对应的MIME类型。
		if (mime_map.containsKey(end)) {
			type = mime_map.get(end);
		}
		return type;
	}

	public static void openFile(Context context, final File file, final String title) {
		String type = getMIMEType(file);
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("application/pdf") || type.equals("text/plain") || type.equals("application/epub+zip")) {
				String ebookOpenUri = "alsavo://" + "reader" + "/" + "open_ebook";
				try {
					// Checks whether the ebook module's class is on the classpath. If it is
					// missing, a toast is shown and the method returns without falling back to a
					// system viewer.
					Class.forName("com.alsavo.ebook.uri.DDEBookOpenUriContext");
				} catch (ClassNotFoundException e) {
					DDToast.showToast("请先开启电子书模块");
					return;
				}
				// The path is encoded with "/" left as is, so separators survive, while the title
				// is fully encoded.
				DDUriController.openUri(context, ebookOpenUri + "?file=" + Uri.encode(file.getAbsolutePath(), "/") + "&title=" + Uri.encode(title));
				return;
			} else if (type.equals("video/mp4")) {
				// For MP4 files the context must be an Activity, or this cast throws.
				DDVideoReflectUtils.gotoFullScreenPlay(((Activity) context), file.getAbsolutePath(), title);
				return;
			}
		}
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);

		// Grants the viewing app read access to the file URI set below.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 设置intent的data和Type属性。
		intent.setDataAndType(DDFileUtils.getUriFromFile(file), type);
		// 跳转
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			DDToast.showToast(context.getString(R.string.alsavo_string_221));
		}
	}

	/**
	 * Computed once, when the class loads, from the external storage root. It ends with "/" so a
	 * member id can be appended directly.
	 */
	private static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/alsavo/download/";

	/**
	 * 获取本地默认保存的文件路径
	 */
	public static String getSaveFilePath() {
		String fileCachePath = "";
		// Each member gets a subfolder; for example, member "42" saves under
		// ".../alsavo/download/42/".
		if (TextUtils.isEmpty(DDDownloadSQLite.getMemberId())) {
			fileCachePath = DEFAULT_PATH;
		} else {
			fileCachePath = DEFAULT_PATH + DDDownloadSQLite.getMemberId() + "/";
		}
		return fileCachePath;
	}

	/**
	 * 获取缓存文件保存的名称
	 */
	public static String getSaveFileName(String filePath) {
		// 拼接时间和4位随机数
		if (TextUtils.isEmpty(filePath)) {
			DDLog.e("DDDownloadFileUtils", "getSaveFileName(), filePath empty");
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
		// filePath is used as a prefix. The name adds a 17-digit millisecond timestamp and 4
		// random characters, e.g. dir + timestamp + "a3k9", with no extension.
		return new StringBuilder(filePath).append(dateFormat.format(new Date())).append(getRandomCharAndNum(4)).toString();
	}

	/**
	 * 获取指定长度的随机字母数字串
	 */
	public static String getRandomCharAndNum(int length) {
		StringBuilder sb = new StringBuilder();

		Random random = new Random();
		for (int i = 0; i < length; i++) {
			// Each character is a coin flip between a lowercase letter (97 is 'a', so 'a' to 'z')
			// and a digit 0 to 9.
			sb.append(random.nextBoolean() ? String.valueOf((char) (random.nextInt(26) + 97)) : String.valueOf(random.nextInt(10)));
		}

		return sb.toString();
	}

	/**
	 * 获取状态对应的文字描述
	 */
	public static String getStatusName(Context context, int status) {
		// Returns "" for any status not listed here.
		String name = "";
		if (status == DDDownloadBean.DOWNLOAD_STATE_PAUSE) {
			name = context.getResources().getString(R.string.status_pause);
		} else if (status == DDDownloadBean.DOWNLOAD_STATE_WAITING) {
			name = context.getResources().getString(R.string.status_prepare);
		} else if (status == DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
			name = context.getResources().getString(R.string.status_finish);
		} else if (status == DDDownloadBean.DOWNLOAD_STATE_FAIL) {
			name = context.getResources().getString(R.string.status_fail);
		} else if (status == DDDownloadBean.DOWNLOAD_STATE_PAUSE_BY_NETWORK_CHANDED) {
			name = context.getResources().getString(R.string.status_pause_by_network_changed);
		}
		return name;
	}
}

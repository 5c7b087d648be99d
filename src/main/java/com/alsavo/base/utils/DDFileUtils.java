package com.alsavo.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alsavo.base.context.DDApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * File helpers: read/write text, copy, delete, sizes.
 */
public class DDFileUtils {

	/** The file's text (UTF-8, lines joined with "\n"), or null when the file is missing or unreadable. */
	public static StringBuilder readFile(String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		try {
			String text = DDStreamUtil.readStream(new FileInputStream(file));
			return text == null ? null : new StringBuilder(text);
		} catch (IOException e) {
			return null;
		}
	}

	/** An asset's text, or "" when it is missing. */
	public static String readAssetsFile(String path) {
		try {
			String text = DDStreamUtil.readStream(DDApplication.getApp().getAssets().open(path));
			return text == null ? "" : text;
		} catch (Exception e) {
			return "";
		}
	}

	/** Writes the stream to the file (parents created) and closes the stream; false on failure. */
	public static boolean writeFile(String filePath, InputStream in) {
		OutputStream out = null;
		try {
			File file = new File(filePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			DDIOUtils.closeQuietly(out, in);
		}
	}

	/** Writes the text (UTF-8) to the file, replacing it. */
	public static boolean write(File file, String content) {
		try {
			return writeFile(file.getAbsolutePath(), new java.io.ByteArrayInputStream((content == null ? "" : content).getBytes("UTF-8")));
		} catch (java.io.UnsupportedEncodingException e) {
			return false;
		}
	}

	public static boolean copyFile(File source, File target) {
		try {
			return writeFile(target.getAbsolutePath(), new FileInputStream(source));
		} catch (IOException e) {
			return false;
		}
	}

	/** Deletes a file or a directory tree. */
	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/** Bytes held by a file or directory tree. */
	public static long getLongSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getLongSize(child);
			}
		}
		return size;
	}

	/** 512 -> "512B", 1536 -> "1.50KB", then MB, GB, TB with two decimals. */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		if (unit == 0) {
			return (long) size + "B";
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}

	public static Uri getUriFromFile(File file) {
		return Uri.fromFile(file);
	}

	/** The file path behind a file: or content: uri, or null. */
	public static String getFilePathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Address of the first uploaded image of an upload result: its "url", else host + dir + filepath + filename. */
	public static String getImageStr(JSONArray result) {
		if (result == null || result.length() == 0) {
			return "";
		}
		Object first = result.opt(0);
		if (!(first instanceof JSONObject)) {
			return first == null || first == JSONObject.NULL ? "" : first.toString();
		}
		JSONObject image = (JSONObject) first;
		String url = DDJsonUtils.parseJsonBykey(image, "url");
		if (url.length() > 0) {
			return url;
		}
		return DDJsonUtils.parseJsonBykey(image, "host") + DDJsonUtils.parseJsonBykey(image, "dir")
				+ DDJsonUtils.parseJsonBykey(image, "filepath") + DDJsonUtils.parseJsonBykey(image, "filename");
	}
}

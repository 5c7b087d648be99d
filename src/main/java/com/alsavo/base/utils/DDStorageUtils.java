/*
 * Builds File objects under the device's external storage root for the app's image, log, preview
 * and caller-named folders, and finds the app's cache folders from a Context. Every file getter
 * goes through getFile. Folder names are relative paths joined with the platform separator, so
 * each folder constant nests under ROOT_DIR.
 */
package com.alsavo.base.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Where the app keeps its files: folders under the external storage root, and caches.
 * Each getter's boolean asks for the file to be created when absent; parent folders are always made.
 */
public class DDStorageUtils {

	public static final String ROOT_DIR = "alsavo";
	public static final String PREVIEW_DIR = ROOT_DIR + File.separator + "preview";
	public static final String IMG_DIR = ROOT_DIR + File.separator + "images";
	public static final String VIDEO_DIR = ROOT_DIR + File.separator + "video";
	public static final String AUDIO_DIR = ROOT_DIR + File.separator + "audio";
	public static final String LOG_DIR = ROOT_DIR + File.separator + "log";

	/** external root / dir / name */
	public static File getFile(boolean create, String dir, String name) {
		// A null dir maps to the storage root itself. The name must not be null, because File
		// rejects a null child.
		File folder = new File(Environment.getExternalStorageDirectory(), dir == null ? "" : dir);
		folder.mkdirs();
		File file = new File(folder, name);
		if (create && !file.exists()) {
			try {
				// An IOException is only printed. The File is returned either way, so a caller may
				// get a path that does not exist.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static File getPicSaveFile(boolean create, String name) {
		return getFile(create, IMG_DIR, name);
	}

	public static File getLogSaveFile(boolean create, String name) {
		return getFile(create, LOG_DIR, name);
	}

	public static File getOutsideMediaSaveFile(boolean create, String dir, String name) {
		return getFile(create, dir, name);
	}

	/** Folder of an app's preview resources, relative to the external root. */
	public static String getPreviewResFileName(String guid) {
		// With guid "abc" this gives "alsavo/preview/abc/res". An empty or null guid drops that
		// level and gives "alsavo/preview/res".
		return PREVIEW_DIR + (TextUtils.isEmpty(guid) ? "" : File.separator + guid) + File.separator + "res";
	}

	public static File getPreviewResFile(boolean create, String name, String guid) {
		return getFile(create, getPreviewResFileName(guid), name);
	}

	public static File getPreviewConfigFile(boolean create, String name, String guid) {
		return getFile(create, PREVIEW_DIR + (TextUtils.isEmpty(guid) ? "" : File.separator + guid) + File.separator + "config", name);
	}

	public static File getCacheDirectory(Context context) {
		File dir = context.getExternalCacheDir();
		// The external cache folder is null when shared storage is unavailable, so the internal
		// cache folder is used instead.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}

	public static String getImgCachePath(Context context) {
		File dir = new File(getCacheDirectory(context), "images");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}

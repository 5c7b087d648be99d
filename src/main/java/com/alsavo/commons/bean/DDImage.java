/*
 * Image location split into host, directory, path and file name, with a source tag that decides
 * how URLs are built. getImageUrl joins the parts and, for the "qiniu" and "youzan" sources,
 * appends a sizing query; toString joins the same parts and also drives equals and hashCode.
 * Static helpers add the sizing query to plain URLs and split a URL back into parts.
 */
package com.alsavo.commons.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.log.MLog;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.io.Serializable;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DDImage implements Serializable {

	private static final String GIF = "gif";
	public static final String SOURCE_QINIU = "qiniu";
	public static final String SOURCE_YOUZAN = "youzan";
	public static final String SOURCE_QCLOUD = "qcloud";
	public static final String HOST_QCLOUD = "http://image.cdn-host.example/";
	private static final String SOURCE_UPYUN = "upyun";
	private static final String SOURCE_MATERIAL = "material";
	public String  host;
	public String  dir;
	public String  filepath;
	public String  filename;
	public String  source;
	public int     width;
	public int     height;
	public String id;
	public String url;
	public String title;
	public String content;

	public DDImage(String host) {
		this.host = host;
	}

	public DDImage() {}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(!isEmpty(host) ? host : "");
		builder.append(!isEmpty(dir) ? dir : "");
		builder.append(!isEmpty(filepath) ? filepath : "");
		builder.append(!isEmpty(filename) ? filename : "");
		// Logs the joined text on every call, including calls made by equals and hashCode.
		MLog.logt("image", "image:%0", builder.toString());
		return builder.toString();
	}

	/**
	 * Also treats the literal text "null", in any letter case, as empty.
	 */
	public static boolean isEmpty(String string) {
		return (string == null || string.length() == 0 || TextUtils.equals("null", string.toLowerCase()));
	}

	public String getImageUrl(int width, int height) {
		StringBuilder builder = new StringBuilder();
		// A file name, or the host when there is no file name, ending in gif yields the joined
		// parts with no sizing query.
		if ((!isEmpty(filename) && filename.endsWith(GIF)) ||
				((isEmpty(filename) && (!isEmpty(host) && host.endsWith(GIF))))) {
			builder.append(!isEmpty(host) ? host : "");
			builder.append(!isEmpty(dir) ? dir : "");
			builder.append(!isEmpty(filepath) ? filepath : "");
			builder.append(!isEmpty(filename) ? filename : "");
			MLog.logt("image", "image:%0", builder.toString());
		} else {
			if (!isEmpty(source) && (TextUtils.equals("qiniu", source) || TextUtils.equals("youzan", source))) {
				builder.append(!isEmpty(host) ? host : "");
				builder.append(!isEmpty(dir) ? dir : "");
				builder.append(!isEmpty(filepath) ? filepath : "");
				builder.append(!isEmpty(filename) ? filename : "");
				builder.append("?imageView2");
				if (width > 0) {
					// Sizing trace: width 200, height 0 gives /2/w/200; 200 and 100 give
					// /1/w/200/h/100; height 100 alone gives /2/h/100; both zero leave just
					// ?imageView2.
					builder.append(height == 0 ? "/2/w/" : "/1/w/");
					builder.append(width);
				}
				if (height > 0) {
					builder.append(width == 0 ? "/2/h/" : "/h/");
					builder.append(height);
				}
				// Follows the sizing segments, e.g. ?imageView2/2/w/200&source=qiniu.
				builder.append("&source="+source);
				MLog.logt("image", "image:%0", builder.toString());
			} else {
				builder.append(!isEmpty(host) ? host : "");
				if (!isEmpty(dir)) {
					builder.append(!isEmpty(dir) ? dir : "");
				}
				builder.append(!isEmpty(filepath) ? filepath : "");
				builder.append(!isEmpty(filename) ? filename : "");
                MLog.logt("image", "image:%0", builder.toString());
            }
		}
		return builder.toString();
	}

	public String getImageUrl(int width) {
		return getImageUrl(width, 0);
	}

	public String getImageUrl() {
		return getImageUrl(0, 0);
	}

	@Override
	public boolean equals(Object o) {
		// Equal when host, dir, filepath and filename join to the same text; width, height and
		// source are ignored.
		return (o instanceof DDImage) && TextUtils.equals(toString(), o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Returns an empty string for empty input, leaves .gif URLs and URLs on other hosts unchanged,
	 * and sizes the rest with the same rules as getImageUrl.
	 */
	public static String appendSize(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) return "";
		if (url.endsWith(".gif")) return url;
		if (url.contains("qnimg.v2.app-host.example")) {
			StringBuilder builder = new StringBuilder(url);
			builder.append("?imageView2");
			if (width > 0) {
				builder.append(height == 0 ? "/2/w/" : "/1/w/");
				builder.append(width);
			}
			if (height > 0) {
				builder.append(width == 0 ? "/2/h/" : "/h/");
				builder.append(height);
			}
			return builder.toString();
		}
		return url;
	}

	/**
	 * Returns null for empty input, for URLs matching neither branch, and when parsing or slicing
	 * throws, such as for a malformed URL.
	 */
	public static DDImage toDDImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			DDImage image = new DDImage();
			try {
				URL u = new URL(url);
				// Tested before the "qiniu" check, so a URL matching both is tagged as qcloud.
				if (url.contains("myqcloud")) {
					url = url.split("[?]")[0];
					image.host = "http://" + u.getHost() + "/";
					image.source = SOURCE_QCLOUD;
					// Path trace: /dir/sub/pic.jpg gives filename pic.jpg, dir dir/ and filepath
					// sub/; a single-segment path such as /pic.jpg makes the dir substring throw,
					// ending in null.
					image.filename = u.getPath().substring(u.getPath().lastIndexOf("/") + 1);
					image.dir = u.getPath().substring(1, u.getPath().indexOf("/", 2) + 1);
					image.filepath = u.getPath().substring(1 + image.dir.length(), u.getPath().lastIndexOf("/") + 1);
					image.width = 480;
					image.height = 480;
					return image;
				}
				// Matches a source=qiniu query parameter or any URL containing qnimg.
				if (isQINIU(url) || url.contains("qnimg")){
					url = url.split("[?]")[0];
					image.host = "http://" + u.getHost() + "/";
					image.source = SOURCE_QINIU;
					image.filename = u.getPath().substring(u.getPath().lastIndexOf("/") + 1);
					image.dir = u.getPath().substring(1, u.getPath().indexOf("/", 2) + 1);
					image.filepath = u.getPath().substring(1 + image.dir.length(), u.getPath().lastIndexOf("/") + 1);
					image.width = 480;
					image.height = 480;
					return image;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static boolean isQINIU(String url) {
		return !TextUtils.isEmpty(url) &&
				TextUtils.equals(Uri.parse(url).getQueryParameter("source"), "qiniu");
	}

	/**
	 * Serialises this bean with DDJsonUtils and returns null if the text cannot be parsed as a
	 * JSON object.
	 */
	public JSONObject toJson() {
		try {
			return new JSONObject(DDJsonUtils.toJson(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

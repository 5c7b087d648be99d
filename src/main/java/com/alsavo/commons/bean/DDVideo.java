/*
 * Holds a video's duration and path parts; getVideoUrl joins the non-empty parts and logs the
 * result before returning it.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import com.alsavo.base.log.MLog;

import java.io.Serializable;

public class DDVideo implements Serializable {
	public String duration;
	public String host;
	public String dir;
	public String filepath;
	public String filename;

	public String getVideoUrl() {
		StringBuilder sb = new StringBuilder();
		// Only host gets a "/": "h", "d/", "p/", "v.mp4" give "h/d/p/v.mp4"; all empty parts give
		// "".
		sb.append(TextUtils.isEmpty(host) ? "" : (host + "/"));
		sb.append(TextUtils.isEmpty(dir) ? "" : dir);
		sb.append(TextUtils.isEmpty(filepath) ? "" : filepath);
		sb.append(TextUtils.isEmpty(filename) ? "" : filename);
		MLog.logt("video", "video:%0", sb.toString());
		return sb.toString();
	}

}

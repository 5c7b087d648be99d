package com.alsavo.base.utils;

import com.alsavo.base.log.DDLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class DDStreamUtil {

	/** Reads the whole stream as UTF-8 text and closes it; null when the stream is null or unreadable. */
	public static String readStream(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			DDLog.e("DDStreamUtil", "readStream: ", e);
			return null;
		} finally {
			DDIOUtils.closeQuietly(in);
		}
	}
}

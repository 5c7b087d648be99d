package com.alsavo.app.download.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a downloaded file's type from its first bytes, as the file name suffix to give it (e.g.
 * "jpg", "pdf"), or null when the file is unreadable or of no known type.
 */
public class DDFileTypeInterpreter {

	public static String getFileType(String path) {
		if (path == null) {
			return null;
		}
		byte[] head = new byte[12];
		int n;
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			n = in.read(head);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		if (n < 4) {
			return null;
		}
		String ascii = new String(head, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
		if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) return "jpg";
		if (ascii.startsWith("\u0089PNG")) return "png";
		if (ascii.startsWith("GIF8")) return "gif";
		if (ascii.startsWith("BM")) return "bmp";
		if (ascii.startsWith("%PDF")) return "pdf";
		if (ascii.startsWith("PK\u0003\u0004")) return "zip";
		if (ascii.startsWith("ID3") || (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0) return "mp3";
		if (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) return "webp";
		if (ascii.startsWith("RIFF") && ascii.startsWith("WAVE", 8)) return "wav";
		if (n >= 8 && ascii.startsWith("ftyp", 4)) return "mp4";
		return null;
	}
}

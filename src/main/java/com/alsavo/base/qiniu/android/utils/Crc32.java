/*
 * Computes CRC-32 checksums with java.util.zip.CRC32, either over a byte range or over a file read
 * in chunks.
 */
package com.alsavo.base.qiniu.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32 {
	public static long bytes(byte[] b, int offset, int length) {
		CRC32 crc = new CRC32();
		crc.update(b, offset, length);
		return crc.getValue();
	}

	public static long bytes(byte[] b) {
		return bytes(b, 0, b.length);
	}

	public static long file(File f) throws IOException {
		final FileInputStream is = new FileInputStream(f);
		// Reads 64 KiB at a time; only the bytes actually read are fed in, so a short last chunk
		// is not padded.
		byte[] buffer = new byte[65536];
		CRC32 crc = new CRC32();
		int read;
		try {
			while ((read = is.read(buffer)) != -1) {
				crc.update(buffer, 0, read);
			}
		} catch (IOException e) {
			throw e;
		}finally {
			// The stream is closed whether reading succeeds or throws.
			is.close();
		}
		return crc.getValue();
	}

}

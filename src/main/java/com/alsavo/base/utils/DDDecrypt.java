/*
 * Computes SHA-1 digests: text is encoded as UTF-8 and passed to the byte overload, which formats
 * the 20 digest bytes as 40 lower-case hex characters.
 */
package com.alsavo.base.utils;

import java.security.MessageDigest;

/**
 * Digests as lower-case hex.
 */
public class DDDecrypt {

	public static String SHA1(String text) {
		try {
			return SHA1(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String SHA1(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0..255, so -1 prints as "ff".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Closes any number of resources, skipping nulls and swallowing close errors so one failure never
 * stops the rest.
 */
package com.alsavo.base.utils;

import java.io.Closeable;

/**
 * IO helpers.
 */
public class DDIOUtils {

	public static void closeQuietly(Closeable... closeables) {
		if (closeables == null) {
			return;
		}
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Exception ignore) {
				}
			}
		}
	}
}

/*
 * Static helpers over a response's header map. The header helper looks names up ignoring case.
 * parseDate turns RFC 1123 dates into epoch milliseconds and returns 0 when the date is absent or
 * unreadable, so callers treat 0 as no date.
 */
package com.alsavo.base.android.volley.toolbox;

import com.alsavo.base.http.v2.volley.Cache;
import com.alsavo.base.http.v2.volley.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Reads charset and cache facts from response headers. */
public class HttpHeaderParser {

	/** The charset of the Content-Type header, ISO-8859-1 when none is named (HTTP's default). */
	public static String parseCharset(Map<String, String> headers) {
		String contentType = header(headers, "Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				// A parameter such as " charset=UTF-8" splits into two parts. Parameters without
				// exactly one "=" are skipped.
				String[] pair = param.trim().split("=");
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					return pair[1].trim();
				}
			}
		}
		return "ISO-8859-1";
	}

	/** A cache entry for the response; max-age/Expires give its expiry, no-cache/no-store give none. */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Map<String, String> headers = response.headers;
		long now = System.currentTimeMillis();
		long serverDate = parseDate(header(headers, "Date"));
		long ttl = 0;
		String cacheControl = header(headers, "Cache-Control");
		if (cacheControl != null) {
			// Tokens are read in order. A no-cache or no-store token anywhere returns null, even
			// after a max-age. An unreadable max-age leaves ttl unchanged.
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						// For example, "max-age=60" sets ttl to sixty seconds after now.
						ttl = now + Long.parseLong(token.substring(8)) * 1000;
					} catch (NumberFormatException ignore) {
					}
				}
			}
		} else {
			// Expires is only read when there is no Cache-Control header. Its distance from the
			// server's Date is added to local now, so a difference between server and device
			// clocks does not shift the expiry. For example, Expires 300 seconds after Date gives
			// now + 300000.
			long expires = parseDate(header(headers, "Expires"));
			if (expires > 0 && serverDate > 0 && expires >= serverDate) {
				ttl = now + (expires - serverDate);
			}
		}
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = header(headers, "ETag");
		entry.serverDate = serverDate;
		// ttl stays 0 when no header set it.
		entry.ttl = ttl;
		entry.responseHeaders = headers;
		return entry;
	}

	private static String header(Map<String, String> headers, String name) {
		if (headers == null) {
			return null;
		}
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// A linear scan ignoring case; the first matching key wins.
			if (name.equalsIgnoreCase(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}

	static long parseDate(String value) {
		if (value == null) {
			return 0;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			return format.parse(value).getTime();
		} catch (Exception e) {
			// Any unparseable value gives 0, the same as a missing header.
			return 0;
		}
	}
}

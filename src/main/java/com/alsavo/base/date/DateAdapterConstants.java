package com.alsavo.base.date;

import java.util.TimeZone;

/**
 * Time zone and accepted input patterns shared by the date adapters.
 */
public final class DateAdapterConstants {

	public static final TimeZone UNIVERSAL_TIME_ZONE = TimeZone.getTimeZone("UTC");

	/** RFC 1123, RFC 1036 and asctime forms of HTTP header dates. */
	public static final String[] RFC1123_INPUT_FORMATS = {
			"EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy" };

	/** ISO 8601 timestamps, with and without milliseconds and zone offsets, then plain dates, then times of day with an offset (e.g. "09:00:00+08:00"). */
	public static final String[] TIMESTAMP_INPUT_FORMATS = {
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
			"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ssZ" };

	private DateAdapterConstants() {
	}
}

package com.alsavo.base.date;

/**
 * Parses HTTP Headers Dates as defined by RFC1123
 * 
 */
public class HttpHeaderTimestampAdapter extends DateAdapter {
	public HttpHeaderTimestampAdapter() {
		// GMT is a quoted literal, not derived from the time zone.
		super("EEE, dd MMM yyyy HH:mm:ss 'GMT'", DateAdapterConstants.RFC1123_INPUT_FORMATS);
	}
}

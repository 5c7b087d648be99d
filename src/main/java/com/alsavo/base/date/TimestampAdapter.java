package com.alsavo.base.date;

/**
 * Parses timestamp values in the accepted timestamp input formats.
 * 
 */
public class TimestampAdapter extends DateAdapter {
	public TimestampAdapter() {
		// Same output as the ISO timestamp adapter, but without a pre-parse callback.
		super("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateAdapterConstants.TIMESTAMP_INPUT_FORMATS);
	}
}

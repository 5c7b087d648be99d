/*
 * Adapter that writes ISO 8601 timestamps with milliseconds and pre-processes input through a
 * callback.
 */
package com.alsavo.base.date;

public class Iso8601TimeStampAdapter extends DateAdapter {
	public Iso8601TimeStampAdapter() {
		super("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateAdapterConstants.TIMESTAMP_INPUT_FORMATS);
		setPreParseCallback(new Iso8601TimepointCallback());
	}

}

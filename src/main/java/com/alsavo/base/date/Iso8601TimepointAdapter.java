/*
 * Adapter that writes ISO 8601 timepoints to whole seconds and pre-processes input through a
 * callback.
 */
package com.alsavo.base.date;

public class Iso8601TimepointAdapter extends DateAdapter {
	public Iso8601TimepointAdapter() {
		super("yyyy-MM-dd'T'HH:mm:ss'Z'", DateAdapterConstants.TIMESTAMP_INPUT_FORMATS);
		setPreParseCallback(new Iso8601TimepointCallback());
	}

}

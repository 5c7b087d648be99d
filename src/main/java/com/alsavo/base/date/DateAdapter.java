/*
 * Wraps DateFormatProcessor's parse and format with two optional string hooks, each applied only
 * when set. The pre-parse hook rewrites text before parsing, and the post-format hook rewrites
 * text after formatting.
 */
package com.alsavo.base.date;

import java.text.ParseException;
import java.util.Date;

/**
 * A DateFormatProcessor whose input may be rewritten before parsing and whose output may be
 * rewritten after formatting.
 */
public abstract class DateAdapter extends DateFormatProcessor {

	private AdapterCallback<String> preParseCallback;
	private AdapterCallback<String> postFormatCallback;

	public DateAdapter(String format, String... inputFormats) {
		super(format, inputFormats);
	}

	public void setPreParseCallback(AdapterCallback<String> callback) {
		this.preParseCallback = callback;
	}

	public void setPostFormatCallback(AdapterCallback<String> callback) {
		this.postFormatCallback = callback;
	}

	@Override
	public Date parse(String text) throws ParseException {
		// For example, with Iso8601TimepointCallback as the pre-parse hook, "09:00:00+08:00"
		// reaches the parser as "09:00:00+0800", which a "Z" pattern can read.
		return super.parse(preParseCallback == null ? text : preParseCallback.process(text));
	}

	@Override
	public String format(Date date) {
		String text = super.format(date);
		return postFormatCallback == null ? text : postFormatCallback.process(text);
	}
}

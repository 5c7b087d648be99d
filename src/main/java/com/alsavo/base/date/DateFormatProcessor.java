package com.alsavo.base.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Formats with one pattern and parses by trying the input formats in array order.
 */
public class DateFormatProcessor implements TextAdapter<Date> {
	// --------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------
	private DateFormat outputFormat;
	private DateFormat[] inputFormats;

	// --------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------
	/**
	 * @param format
	 *            - date format for output.
	 * @param inputFormats
	 *            - accepted input formats (see {@link SimpleDateFormat} for
	 *            details).
	 */
	public DateFormatProcessor(String format, List<String> inputFormats) {
		// An empty list yields a parser that returns null for any text.
		this(format, inputFormats.toArray(new String[0]));
	}

	/**
	 * @param format
	 *            - date format for output.
	 * @param inputFormats
	 *            - multiple accepted input formats (see
	 *            {@link SimpleDateFormat} for details).
	 */
	public DateFormatProcessor(String format, String... inputFormats) {
		outputFormat = new SimpleDateFormat(format);
		// Output is rendered in UNIVERSAL_TIME_ZONE, not the device default zone.
		outputFormat.setTimeZone(DateAdapterConstants.UNIVERSAL_TIME_ZONE);

		this.inputFormats = new SimpleDateFormat[inputFormats.length];
		for (int i = 0; i < this.inputFormats.length; i++) {
			String pattern = inputFormats[i];
			this.inputFormats[i] = new SimpleDateFormat(inputFormats[i]);
			// force UTC on patterns containing a "T"
			if (pattern.contains("T")) {
				this.inputFormats[i].setTimeZone(DateAdapterConstants.UNIVERSAL_TIME_ZONE);
			}
		}
	}

	/**
	 * @param outputFormat
	 *            - date format for output.
	 * @param inputFormats
	 *            - multiple accepted input formats
	 */
	public DateFormatProcessor(DateFormat outputFormat, DateFormat... inputFormats) {
		// The formats are cloned, so later changes by the caller do not reach this processor.
		// Their time zones are kept as given, with no UTC forcing.
		this.outputFormat = (DateFormat) outputFormat.clone();
		this.inputFormats = new DateFormat[inputFormats.length];
		for (int i = 0; i < this.inputFormats.length; i++) {
			this.inputFormats[i] = (DateFormat) inputFormats[i].clone();
		}
	}

	// --------------------------------------------------------------------------
	// TextAdapter
	// --------------------------------------------------------------------------
	@Override
	public Date parse(String text) throws ParseException {
		Date parsed = null;
		// The first format that parses wins. If none parse, the exception from the first format is
		// rethrown, not the one from the last.
		ParseException firstException = null;
		// try each registered input format in turn
		for (DateFormat informat : inputFormats) {
			try {
				// Formatter is not thread-safe, so create a new
				// formatter just for this request/thread.
				parsed = ((DateFormat) informat.clone()).parse(text);
				// if no exception was thrown, return result and stop trying
				return parsed;
			} catch (ParseException pe) {
				if (firstException == null) {
					// record the first exception encountered during parsing
					firstException = pe;
				}
			}
		}
		if (firstException != null) {
			throw firstException;
		}
		// Reached only when there are no input formats, so the result is null.
		return parsed;
	}

	@Override
	public String format(Date date) {
		// Formatter is not thread-safe, so create a new
		// formatter just for this request/thread.
		return ((DateFormat) outputFormat.clone()).format(date);
	}
}

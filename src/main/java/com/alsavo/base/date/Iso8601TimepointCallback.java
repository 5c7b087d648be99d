package com.alsavo.base.date;

/**
 * Makes ISO 8601 zone designators readable by SimpleDateFormat's "Z": a trailing "Z" becomes
 * "+0000" and an offset written "+08:00" becomes "+0800".
 */
public class Iso8601TimepointCallback implements AdapterCallback<String> {

	@Override
	public String process(String text) {
		if (text == null) {
			return null;
		}
		if (text.endsWith("Z")) {
			return text.substring(0, text.length() - 1) + "+0000";
		}
		int len = text.length();
		if (len > 6 && text.charAt(len - 3) == ':' && (text.charAt(len - 6) == '+' || text.charAt(len - 6) == '-')) {
			return text.substring(0, len - 3) + text.substring(len - 2);
		}
		return text;
	}
}

/*
 * Builds the request header map with a seconds-based timestamp, the given client id and a session
 * cookie, returning a new map on each call.
 */
package com.alsavo.manager.base.network;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MgrRetrofitUtils {
	public static Map<String, String> getHeaderMap(String sign, String sessionId) {
		Map<String, String> header = new HashMap<>();
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setGroupingUsed(false);
		// Seconds with a millisecond fraction, a US decimal point and no grouping, so 1234567 ms
		// gives "1234.567" rather than "1,234.567".
		String timeStamp = nf.format(System.currentTimeMillis() / 1000.0);
		header.put("X-API-TIMESTAMP", timeStamp);
		header.put("X-CLIENT-ID", sign);
		header.put("Cookie", "sessionid=" + sessionId);
		return header;
	}
}

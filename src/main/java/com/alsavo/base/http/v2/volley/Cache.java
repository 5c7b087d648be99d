package com.alsavo.base.http.v2.volley;

import java.util.Collections;
import java.util.Map;

/** Response cache keyed by request cache key (the URL). */
public interface Cache {
	Entry get(String key);

	void put(String key, Entry entry);

	void remove(String key);

	void clear();

	class Entry {
		public byte[] data;
		public String etag;
		public long serverDate;
		/** Expiry time (ms since epoch); 0 = never stored with an expiry. */
		public long ttl;
		public Map<String, String> responseHeaders = Collections.emptyMap();

		public boolean isExpired() {
			return ttl > 0 && ttl < System.currentTimeMillis();
		}
	}
}

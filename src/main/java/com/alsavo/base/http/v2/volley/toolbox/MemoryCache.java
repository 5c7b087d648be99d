/*
 * In-memory Cache that the queue can fill with successful responses. Every method is synchronized,
 * because worker threads put entries while other threads read them.
 */
package com.alsavo.base.http.v2.volley.toolbox;

import com.alsavo.base.http.v2.volley.Cache;

import java.util.LinkedHashMap;
import java.util.Map;

/** Cache kept in memory, dropping the least recently used entries beyond maxEntries. */
public class MemoryCache implements Cache {

	private final Map<String, Entry> entries;

	public MemoryCache(final int maxEntries) {
		// The true flag orders entries by access, so get also counts as a use. Once a put pushes
		// the size past maxEntries, the least recently used entry is removed.
		entries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
				return size() > maxEntries;
			}
		};
	}

	public synchronized Entry get(String key) {
		return entries.get(key);
	}

	public synchronized void put(String key, Entry entry) {
		entries.put(key, entry);
	}

	public synchronized void remove(String key) {
		entries.remove(key);
	}

	public synchronized void clear() {
		entries.clear();
	}
}

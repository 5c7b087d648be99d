package com.alsavo.base.utils;

import java.util.Collection;

import org.json.JSONArray;

/**
 * Collections as JSON text.
 */
public class DDCovertToJson {

	/** ["a","b"] for a set of "a" and "b"; "[]" for null. */
	public static String set2json(Collection<?> set) {
		JSONArray array = new JSONArray();
		if (set != null) {
			for (Object item : set) {
				array.put(item);
			}
		}
		return array.toString();
	}
}

/*
 * Gson deserializer that turns a JSON array or a single value into a DDArray of strings.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.attribute.DDArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A list of strings: a JSON array of values (each kept as its text) or a single value.
 */
public class ArrayTypeAdapter implements JsonDeserializer<DDArray> {

	@Override
	public DDArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		DDArray array = new DDArray();
		// JSON null gives an empty DDArray, never null; a top-level object also ends up empty.
		if (json == null || json.isJsonNull()) {
			return array;
		}
		if (json.isJsonArray()) {
			for (JsonElement element : json.getAsJsonArray()) {
				if (element != null && !element.isJsonNull()) {
					// Null entries are dropped and nested values are kept as JSON text: [1, "a",
					// {"k":2}] gives "1", "a", "{\"k\":2}".
					array.add(element.isJsonPrimitive() ? element.getAsString() : element.toString());
				}
			}
		} else if (json.isJsonPrimitive()) {
			array.add(json.getAsString());
		}
		return array;
	}
}

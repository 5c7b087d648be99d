/*
 * Gson deserializer that turns a JSON object into nested TreeMaps, Lists and plain Java values.
 * deserialize only accepts an object and hands it to toMap, which calls toValue for each entry;
 * toValue recurses through toMap and itself for nested objects and arrays. JSON nulls become null
 * map values or list entries.
 */
package com.alsavo.commons.v3.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads a JSON object (the view configs of a page, keyed by view id) into a TreeMap of plain
 * values: objects become TreeMaps, arrays Lists, whole numbers Longs (so they are written back
 * as 12, not 12.0), other numbers Doubles.
 */
public class TreeMapTypeAdapter implements JsonDeserializer<TreeMap<String, Object>> {

	@Override
	public TreeMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Anything but an object, arrays included, yields null rather than an empty map.
		if (json == null || !json.isJsonObject()) {
			return null;
		}
		return toMap(json.getAsJsonObject());
	}

	private static TreeMap<String, Object> toMap(JsonObject object) {
		// TreeMap keeps keys sorted, so iteration order is alphabetical, not the JSON order.
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			map.put(entry.getKey(), toValue(entry.getValue()));
		}
		return map;
	}

	private static Object toValue(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonObject()) {
			return toMap(element.getAsJsonObject());
		}
		if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			List<Object> list = new ArrayList<Object>(array.size());
			for (JsonElement item : array) {
				list.add(toValue(item));
			}
			return list;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			BigDecimal number = primitive.getAsBigDecimal();
			// Whole numbers become Long: "12" (scale 0), "12.0" (scale 1, stripped to 0) and "1e3"
			// (scale -3) all give 12, 12 and 1000L; "12.5" skips this branch and gives a Double.
			if (number.scale() <= 0 || number.stripTrailingZeros().scale() <= 0) {
				try {
					return number.longValueExact();
				} catch (ArithmeticException e) {
					// longValueExact throws when the whole number is beyond the long range, for
					// example 1e30, which then falls back to a double.
					return number.doubleValue();
				}
			}
			return number.doubleValue();
		}
		// Strings stay String; booleans were handled above.
		return primitive.getAsString();
	}
}

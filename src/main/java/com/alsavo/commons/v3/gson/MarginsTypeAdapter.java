/*
 * Fills a DDMargins from a JSON object with optional left, top, right and bottom floats, using its
 * setters. The instance comes from DDMargins.obtain(). A non-object gives null, and an empty
 * object returns the instance unchanged.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.attribute.DDMargins;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MarginsTypeAdapter implements JsonDeserializer<DDMargins> {

	@Override
	public DDMargins deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		DDMargins obj = null;
		if (json.isJsonObject()) {
			JsonObject jsonObject = json.getAsJsonObject();
			obj = DDMargins.obtain();
			if (jsonObject.size() <= 0)
				return obj;

			JsonElement jsonElement = jsonObject.get("left");
			// Each side is set only when its key is present and primitive, so {"left":4} changes
			// left alone. A numeric string such as "4" is parsed, while "abc" throws
			// NumberFormatException.
			if (jsonElement != null && jsonElement.isJsonPrimitive()) {
				obj.setLeft(jsonElement.getAsFloat());
			}
			jsonElement = jsonObject.get("top");
			if (jsonElement != null && jsonElement.isJsonPrimitive()) {
				obj.setTop(jsonElement.getAsFloat());
			}
			jsonElement = jsonObject.get("right");
			if (jsonElement != null && jsonElement.isJsonPrimitive()) {
				obj.setRight(jsonElement.getAsFloat());
			}
			jsonElement = jsonObject.get("bottom");
			if (jsonElement != null && jsonElement.isJsonPrimitive()) {
				obj.setBottom(jsonElement.getAsFloat());
			}
		}
		return obj;
	}

}

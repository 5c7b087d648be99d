/*
 * Builds a DDCorner from a JSON object that carries four per-corner float values and an enabled
 * flag. A non-object gives null, and an empty object gives a default instance.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.attribute.DDCorner;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CornerTypeAdapter implements JsonDeserializer<DDCorner> {

	@Override
	public DDCorner deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException {
		DDCorner corner = null;
		if (jsonelement.isJsonObject()) {
			JsonObject jsonobject = jsonelement.getAsJsonObject();
			corner = new DDCorner();
			if (jsonobject.size() <= 0) {
				return corner;
			}
			if (jsonobject.size() > 0) {
				// Each corner value is read only when its key holds a primitive. A non-numeric
				// string such as "abc" makes getAsFloat throw NumberFormatException, and that
				// exception leaves deserialize.
				JsonElement element = jsonobject.get("left_top");
				if ((element != null) && (element.isJsonPrimitive())) {
					corner.left_top = element.getAsFloat();
				}
				element = jsonobject.get("left_bottom");
				if ((element != null) && (element.isJsonPrimitive())) {
					corner.left_bottom = element.getAsFloat();
				}
				element = jsonobject.get("right_top");
				if ((element != null) && (element.isJsonPrimitive())) {
					corner.right_top = element.getAsFloat();
				}
				element = jsonobject.get("right_bottom");
				if ((element != null) && (element.isJsonPrimitive())) {
					corner.right_bottom = element.getAsFloat();
				}
				element = jsonobject.get("enabled");
				// Unlike the floats, enabled is not checked for being primitive. A string
				// primitive goes through Boolean.parseBoolean, so "yes" yields false.
				if (element != null) {
					corner.enabled = element.getAsBoolean();
				}
			}
		}
		return corner;
	}
}

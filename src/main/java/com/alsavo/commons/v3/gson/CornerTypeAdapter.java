package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.attribute.DDCorner;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Builds a DDCorner from a JSON object with four corner radii and an enabled flag. Keys that are
 * absent keep the values of a new instance.
 */
public class CornerTypeAdapter implements JsonDeserializer<DDCorner> {

	@Override
	public DDCorner deserialize(JsonElement jsonelement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext) throws JsonParseException {
		// Input that is not an object returns null.
		DDCorner localDDCorner = null;
		if (jsonelement.isJsonObject()) {
			JsonObject jsonobject = jsonelement.getAsJsonObject();
			localDDCorner = new DDCorner();
			if (jsonobject.size() <= 0) {
				return localDDCorner;
			}
			// Always true here, because an empty object has already returned.
			if (jsonobject.size() > 0) {
				JsonElement localJsonElement = jsonobject.get("left_top");
				if ((localJsonElement != null) && (localJsonElement.isJsonPrimitive())) {
					// getAsFloat also parses numeric strings. A non-numeric string primitive
					// throws NumberFormatException.
					localDDCorner.left_top = localJsonElement.getAsFloat();
				}
				localJsonElement = jsonobject.get("left_bottom");
				if ((localJsonElement != null) && (localJsonElement.isJsonPrimitive())) {
					localDDCorner.left_bottom = localJsonElement.getAsFloat();
				}
				localJsonElement = jsonobject.get("right_top");
				if ((localJsonElement != null) && (localJsonElement.isJsonPrimitive())) {
					localDDCorner.right_top = localJsonElement.getAsFloat();
				}
				localJsonElement = jsonobject.get("right_bottom");
				if ((localJsonElement != null) && (localJsonElement.isJsonPrimitive())) {
					localDDCorner.right_bottom = localJsonElement.getAsFloat();
				}
				localJsonElement = jsonobject.get("enabled");
				if (localJsonElement != null) {
					localDDCorner.enabled = localJsonElement.getAsBoolean();
				}
			}
		}
		return localDDCorner;
	}
}

/*
 * Reads a DDShadow from a JSON object: an enabled flag, x and y offsets, radius, blur_radius, and
 * a color kept as its raw string. A non-object gives null, and an empty object gives a default
 * shadow.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.attribute.DDShadow;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ShadowTypeAdapter implements JsonDeserializer<DDShadow> {
	
	@Override
	public DDShadow deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException {
		DDShadow ddShadow = null;
		if (jsonelement.isJsonObject()) {
			JsonObject jsonobject = jsonelement.getAsJsonObject();
			ddShadow = new DDShadow();
			if (jsonobject.size() <= 0) {
				return ddShadow;
			}
			JsonElement element = jsonobject.get("enabled");
			// Every key is applied only when it is present and primitive, and absent keys keep
			// DDShadow's defaults, so {"radius":2} alters radius alone.
			if ((element != null) && (element.isJsonPrimitive())) {
				ddShadow.enabled = element.getAsBoolean();
			}
			element = jsonobject.get("offset_x");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddShadow.offset_x = element.getAsFloat();
			}
			element = jsonobject.get("offset_y");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddShadow.offset_y = element.getAsFloat();
			}
			element = jsonobject.get("radius");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddShadow.radius = element.getAsFloat();
			}
			element = jsonobject.get("blur_radius");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddShadow.blur_radius = element.getAsFloat();
			}
			element = jsonobject.get("color");
			// Unlike the color adapters, this does no format check and no white fallback. The text
			// is stored exactly as given, for example "#80000000".
			if ((element != null) && (element.isJsonPrimitive())) {
				ddShadow.color = element.getAsString();
			}
		}
		return ddShadow;
	}
}

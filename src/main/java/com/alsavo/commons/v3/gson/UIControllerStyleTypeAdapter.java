/*
 * Builds a DDUIControllerStyle from a JSON object by reading only its hidden flag. A non-object
 * gives null, and an empty object gives a default style.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.config.DDUIControllerStyle;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UIControllerStyleTypeAdapter implements JsonDeserializer<DDUIControllerStyle> {

	@Override
	public DDUIControllerStyle deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException {
		DDUIControllerStyle controllerStyle = null;
		if (jsonelement.isJsonObject()) {
			JsonObject jsonobject = jsonelement.getAsJsonObject();
			controllerStyle = new DDUIControllerStyle();
			if (jsonobject.size() <= 0) {
				return controllerStyle;
			}
			JsonElement element = jsonobject.get("hidden");
			// A string primitive is converted with Boolean.parseBoolean, so "true" in any case
			// sets hidden and any other text clears it. A missing key leaves the default.
			if ((element != null) && (element.isJsonPrimitive())) {
				controllerStyle.hidden = element.getAsBoolean();
			}
		}
		return controllerStyle;
	}
}

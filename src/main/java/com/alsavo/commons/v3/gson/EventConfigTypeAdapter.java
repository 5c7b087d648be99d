/*
 * Reads a DDEventConfig from a JSON object: a default_uri string, plus an optional_uri object
 * whose entries become name-to-uri pairs in a DDOptionalUri. A non-object gives null, and an empty
 * object gives a blank config.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.config.DDEventConfig;
import com.alsavo.commons.v3.config.DDOptionalUri;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class EventConfigTypeAdapter implements JsonDeserializer<DDEventConfig> {
	@Override
	public DDEventConfig deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException {
		DDEventConfig eventConfig = null;
		if (jsonelement.isJsonObject()) {
			JsonObject jsonobject = jsonelement.getAsJsonObject();
			eventConfig = new DDEventConfig();
			if (jsonobject.size() <= 0) {
				return eventConfig;
			}
			JsonElement element = jsonobject.get("default_uri");
			if ((element != null) && (element.isJsonPrimitive())) {
				eventConfig.defaultUri = element.getAsString();
			}
			element = jsonobject.get("optional_uri");
			if ((element != null) && (element.isJsonObject())) {
				// A new DDOptionalUri is filled on each call and assigned only after the loop, so
				// optionalUri stays unset unless optional_uri is an object. Every value must be
				// readable by getAsString; for example {"share":"x"} adds share -> x.
				DDOptionalUri optionalUri = new DDOptionalUri();
				for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
					optionalUri.addOptionalUri(entry.getKey(), entry.getValue().getAsString());
				}
				eventConfig.optionalUri = optionalUri;
			}
		}
		return eventConfig;
	}
}

/*
 * Deserializes a DDEventsConfig that holds two nested DDEventConfig entries, title and indexpic.
 * Each is delegated to Gson's context, so whichever deserializer is registered for DDEventConfig
 * parses it. A non-object gives null, and an empty object gives an instance with neither entry
 * set.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.config.DDEventConfig;
import com.alsavo.commons.v3.config.DDEventsConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class EventsConfigTypeAdapter implements JsonDeserializer<DDEventsConfig> {

	@Override
	public DDEventsConfig deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException {
		DDEventsConfig ddEventsConfig = null;
		if (jsonelement.isJsonObject()) {
			JsonObject jsonobject = jsonelement.getAsJsonObject();
			ddEventsConfig = new DDEventsConfig();
			if (jsonobject.size() <= 0) {
				return ddEventsConfig;
			}
			JsonElement element = jsonobject.get("title");
			// Only object values are delegated. A string or number under title is ignored rather
			// than passed on, which leaves the field at its default.
			if ((element != null) && element.isJsonObject()) {
				ddEventsConfig.title = (DDEventConfig) jsondeserializationcontext.deserialize(element, DDEventConfig.class);
			}
			element = jsonobject.get("indexpic");
			if ((element != null) && element.isJsonObject()) {
				ddEventsConfig.indexpic = (DDEventConfig) jsondeserializationcontext.deserialize(element, DDEventConfig.class);
			}
		}
		return ddEventsConfig;
	}

}

package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A field of type DDViewConfig names another view of the same config file: either by its id
 * ("view_12") or by an object holding "id" (and "view"). It becomes a placeholder holding the id,
 * which DDConfigFactory later replaces by the full view config.
 */
public class ViewConfigTypeAdapter implements JsonDeserializer<DDViewConfig> {

	@Override
	public DDViewConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if (json == null || json.isJsonNull()) {
			return null;
		}
		DDViewConfig config = new DDViewConfig();
		if (json.isJsonPrimitive()) {
			config.id = json.getAsString();
		} else if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			JsonElement id = object.get("id");
			if (id == null || !id.isJsonPrimitive()) {
				return null;
			}
			config.id = id.getAsString();
			JsonElement view = object.get("view");
			if (view != null && view.isJsonPrimitive()) {
				config.view = view.getAsString();
			}
		} else {
			return null;
		}
		return config.id == null || config.id.length() == 0 ? null : config;
	}
}

/*
 * Converts a JSON object into a DDBindingConfig by copying five optional string keys, field_key,
 * field_name, tpl_text, data_type and default, into key, name, tpl, dataType and defaultValue. A
 * non-object input yields null, and an empty object yields a fresh instance with nothing set.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.config.DDBindingConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BindingConfigTypeAdapter implements JsonDeserializer<DDBindingConfig> {

	@Override
	public DDBindingConfig deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException {
		DDBindingConfig ddbindingconfig = null;
		if (jsonelement.isJsonObject()) {
			JsonObject jsonobject = jsonelement.getAsJsonObject();
			ddbindingconfig = new DDBindingConfig();
			if (jsonobject.size() <= 0) {
				return ddbindingconfig;
			}
			// Each key is copied only when it is present and primitive, so a missing key, a nested
			// object or an array leaves the field at its constructor value. Numbers and booleans
			// arrive as their string text, so 3 becomes "3".
			JsonElement element = jsonobject.get("field_key");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddbindingconfig.key = element.getAsString();
			}
			element = jsonobject.get("field_name");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddbindingconfig.name = element.getAsString();
			}
			element = jsonobject.get("tpl_text");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddbindingconfig.tpl = element.getAsString();
			}
			element = jsonobject.get("data_type");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddbindingconfig.dataType = element.getAsString();
			}
			element = jsonobject.get("default");
			if ((element != null) && (element.isJsonPrimitive())) {
				ddbindingconfig.defaultValue = element.getAsString();
			}

		}

		return ddbindingconfig;
	}

}

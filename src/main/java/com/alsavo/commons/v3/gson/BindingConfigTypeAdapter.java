package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.config.DDBindingConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Builds a DDBindingConfig from a JSON object. A key is copied only when it is present as a
 * primitive; other fields keep the values of a new instance.
 */
public class BindingConfigTypeAdapter implements JsonDeserializer<DDBindingConfig> {

	@Override
	public DDBindingConfig deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException {
		// Stays null for any input that is not an object, so arrays, primitives and JSON null all
		// yield null.
		DDBindingConfig ddbindingconfig = null;
		if (jsonelement.isJsonObject()) {
			JsonObject jsonobject = jsonelement.getAsJsonObject();
			ddbindingconfig = new DDBindingConfig();
			// An empty object yields a fresh, unfilled config rather than null.
			if (jsonobject.size() <= 0) {
				return ddbindingconfig;
			}
			JsonElement jsonelement1 = jsonobject.get("field_key");
			if ((jsonelement1 != null) && (jsonelement1.isJsonPrimitive())) {
				// getAsString also turns number and boolean primitives into their text.
				ddbindingconfig.key = jsonelement1.getAsString();
			}
			jsonelement1 = jsonobject.get("field_name");
			if ((jsonelement1 != null) && (jsonelement1.isJsonPrimitive())) {
				ddbindingconfig.name = jsonelement1.getAsString();
			}
			jsonelement1 = jsonobject.get("tpl_text");
			if ((jsonelement1 != null) && (jsonelement1.isJsonPrimitive())) {
				ddbindingconfig.tpl = jsonelement1.getAsString();
			}
			jsonelement1 = jsonobject.get("data_type");
			if ((jsonelement1 != null) && (jsonelement1.isJsonPrimitive())) {
				ddbindingconfig.dataType = jsonelement1.getAsString();
			}
			jsonelement1 = jsonobject.get("default");
			if ((jsonelement1 != null) && (jsonelement1.isJsonPrimitive())) {
				ddbindingconfig.defaultValue = jsonelement1.getAsString();
			}

		}

		return ddbindingconfig;
	}

}

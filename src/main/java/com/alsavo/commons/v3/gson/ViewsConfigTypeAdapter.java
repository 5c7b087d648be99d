package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A list of views (an array of view ids or id objects) as placeholders; entries without an id are
 * left out. A single id gives a list of one.
 */
public class ViewsConfigTypeAdapter implements JsonDeserializer<DDViewConfigList> {

	private final ViewConfigTypeAdapter itemAdapter = new ViewConfigTypeAdapter();

	@Override
	public DDViewConfigList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		DDViewConfigList list = new DDViewConfigList();
		if (json == null || json.isJsonNull()) {
			return list;
		}
		if (json.isJsonArray()) {
			JsonArray array = json.getAsJsonArray();
			for (JsonElement element : array) {
				DDViewConfig config = itemAdapter.deserialize(element, DDViewConfig.class, context);
				if (config != null) {
					list.add(config);
				}
			}
		} else {
			DDViewConfig config = itemAdapter.deserialize(json, DDViewConfig.class, context);
			if (config != null) {
				list.add(config);
			}
		}
		return list;
	}
}

/*
 * Maps a JSON object to a DDImage. paint_color is delegated to the Gson context as a DDColor,
 * while image, repeat and the image URL are read directly. A non-object gives null.
 */
package com.alsavo.commons.v3.gson;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ImageTypeAdapter implements JsonDeserializer<DDImage> {

	@Override
	public DDImage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if (json.isJsonObject()) {
			JsonObject jsonObject = json.getAsJsonObject();
			DDImage img = new DDImage();
			if (jsonObject.size() <= 0)
				return img;

			JsonElement jsonElement = jsonObject.get("paint_color");
			if (jsonElement != null && jsonElement.isJsonObject()) {
				img.paintColor = (DDColor) context.deserialize(jsonElement, DDColor.class);
			}
			jsonElement = jsonObject.get("image");
			// These keys are not checked for being primitive, so they depend on Gson's getAs
			// conversions, and a JSON null or nested object here makes the call throw.
			if (jsonElement != null) {
				img.image = jsonElement.getAsString();
			}
			jsonElement = jsonObject.get("repeat");
			if (jsonElement != null) {
				img.repeat = jsonElement.getAsBoolean();
			}

			jsonElement = jsonObject.get("img_url");
			if (jsonElement != null) {
				img.imageUrl = jsonElement.getAsString();
			}
			// image_url is read after img_url, so when both keys are present the value of
			// image_url wins.
			jsonElement = jsonObject.get("image_url");
			if (jsonElement != null) {
				img.imageUrl = jsonElement.getAsString();
			}
			return img;
		}
		return null;
	}

}

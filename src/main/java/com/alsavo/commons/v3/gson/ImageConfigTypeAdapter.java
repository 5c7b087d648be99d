/*
 * Builds a DDImage from a JSON object for Gson, copying the known keys one by one and leaving
 * absent keys at the DDImage defaults; non-object input yields null and an empty object yields a
 * default DDImage.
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

public class ImageConfigTypeAdapter implements JsonDeserializer<DDImage> {

    @Override
    public DDImage deserialize(JsonElement jsonElement, Type type,
                               JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        DDImage imgConfig = null;
        if (jsonElement.isJsonObject()) {
            JsonObject obj = jsonElement.getAsJsonObject();
            imgConfig = new DDImage();
            if (obj.size() > 0) {
                JsonElement e = obj.get("paint_color");
                // paint_color is only read when it is an object, and is handed back to the context
                // so whatever DDColor adapter the calling Gson has registered parses it.
                if (null != e && e.isJsonObject()) {
                    imgConfig.paintColor = (DDColor) jsonDeserializationContext.deserialize(e, DDColor.class);
                }
                e = obj.get("image");
                if (null != e) {
                    imgConfig.image = e.getAsString();
                }
                e = obj.get("repeat");
                if (null != e) {
                    imgConfig.repeat = e.getAsBoolean();
                }

                e = obj.get("img_url");
                if (null != e) {
                    imgConfig.imageUrl = e.getAsString();

                }
                // Read after img_url, so image_url wins when both are present:
                // {"img_url":"a","image_url":"b"} gives imageUrl "b".
                e = obj.get("image_url");
                if (null != e) {
                    imgConfig.imageUrl = e.getAsString();
                }
            }

        }
        return imgConfig;
    }
}

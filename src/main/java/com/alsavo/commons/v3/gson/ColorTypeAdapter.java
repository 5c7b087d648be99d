/*
 * Turns a JSON string such as "#RRGGBB" or "#AARRGGBB" into a DDColor. Whenever the value is not a
 * primitive, is empty-like or lacks a leading '#', it falls back to opaque white "#FFFFFFFF";
 * isTextNull supplies the empty-like test.
 */
package com.alsavo.commons.v3.gson;

import android.text.TextUtils;

import com.alsavo.commons.v3.attribute.DDColor;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class ColorTypeAdapter implements JsonDeserializer<DDColor> {
    @Override
    public DDColor deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            String colorStr = json.getAsString();
            // The order matters: isTextNull rejects "" before charAt(0) could throw on it.
            if (isTextNull(colorStr) || colorStr.charAt(0) != '#') {
                return new DDColor("#FFFFFFFF");
            }
            if (colorStr.length() == 7) {
                return new DDColor(colorStr);
            } else if (colorStr.length() == 9) {
                return new DDColor(colorStr);
            } else {
                // For any other length, text longer than 7 keeps only its last six characters
                // behind a new '#', so "#AABBCCDDEE" becomes "#CCDDEE". Shorter text, such as
                // "#FFF", falls back to white.
                int len = colorStr.length();
                if (len > 7) {
                    String origenalStr = colorStr;
                    colorStr = "#";
                    colorStr = colorStr + origenalStr.substring(len - 6, len);
                    return new DDColor(colorStr);
                } else {
                    return new DDColor("#FFFFFFFF");

                }
            }
        }
        return new DDColor("#FFFFFFFF");
    }

    /**
     * Treats empty text and the literals null (in any case), [] and {} as absent.
     */
    private static boolean isTextNull(String text) {
        if (TextUtils.isEmpty(text) || text.equalsIgnoreCase("null")
                || text.equals("[]") || text.equals("{}")) {
            return true;
        }
        return false;
    }

}

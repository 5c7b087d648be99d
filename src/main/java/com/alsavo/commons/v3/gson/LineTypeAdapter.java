/*
 * Parses a DDLine from a JSON object holding a color string and a float width, applying the same
 * color rules as ColorTypeAdapter inline. The instance comes from DDLine.obtain(). A non-object
 * gives null, and an empty object returns the obtained instance untouched.
 */
package com.alsavo.commons.v3.gson;

import android.text.TextUtils;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDLine;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LineTypeAdapter implements JsonDeserializer<DDLine> {

	@Override
	public DDLine deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		
		DDLine obj = null;
		
		if (json.isJsonObject()) {
			JsonObject jsonObject = json.getAsJsonObject();
			obj = DDLine.obtain();
			
			if (jsonObject.size() <= 0)
				return obj;

			JsonElement jsonElement = jsonObject.get("color");

			if (jsonElement != null && jsonElement.isJsonPrimitive()) {
				String colorStr = jsonElement.getAsString();
				// Empty-like text, or text without a leading '#', becomes white "#FFFFFFFF", while
				// text of 7 or 9 characters is kept as it is.
				if (isTextNull(colorStr) || colorStr.charAt(0) != '#') {
					obj.color = new DDColor("#FFFFFFFF");
				} else if (colorStr.length() == 7) {
					obj.color = new DDColor(colorStr);
				} else if (colorStr.length() == 9) {
					obj.color = new DDColor(colorStr);
				} else {
					// Any other length above 7 keeps its last six characters, so "#12345678"
					// (length 9) stays but "#1234567" (length 8) becomes "#234567". Shorter text,
					// such as "#ABC", becomes white.
					int len = colorStr.length();
					if (len > 7) {
						String origenalStr = colorStr;
						colorStr = "#";
						colorStr = colorStr + origenalStr.substring(len - 6, len);
						obj.color = new DDColor(colorStr);
					} else {
						obj.color = new DDColor("#FFFFFFFF");

					}
				}
			}
			
			// width is set only when it is primitive, so a missing key leaves whatever value
			// obtain() produced.
			jsonElement = jsonObject.get("width");
			if (jsonElement != null && jsonElement.isJsonPrimitive()) {
				obj.width = jsonElement.getAsFloat();
			}
		}
		return obj;
	}
	
	/**
	 * Uses the same empty-like test as ColorTypeAdapter: empty text, null in any case, [] and {}.
	 */
	private static boolean isTextNull(String text) {
		if (TextUtils.isEmpty(text) || text.equalsIgnoreCase("null")
				|| text.equals("[]") || text.equals("{}")) {
			return true;
		}
		return false;
	}

}

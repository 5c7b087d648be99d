/*
 * Converts keywords between a JSON array (upload form) and comma-joined text (display and editing
 * form).
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;

import org.json.JSONArray;
import org.json.JSONException;

public class InputKeywordsProvider extends InputValueProvider {

	public InputKeywordsProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public String getShowContent() {
		if(!TextUtils.isEmpty(contentData) && isDataFormat) {
			try {
				// Example: ["x","y"] shows as "x,y". Text that is not an array is logged and
				// returned unchanged.
				JSONArray array = new JSONArray(contentData);
				StringBuilder builder = new StringBuilder();
				for(int i = 0; i < array.length(); i++) {
					builder.append(array.get(i));
					if(i < array.length() - 1) {
						builder.append(",");
					}
				}
				return builder.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		if(!isDataFormat && !TextUtils.isEmpty(contentData)) {
			// Example: "x,y" becomes ["x","y"]. A keyword that contains a comma is split into two.
			String[] temps = contentData.split(",");
			if(temps != null && temps.length > 0) {
				JSONArray array = new JSONArray();
				for(int i = 0; i < temps.length; i++) {
					array.put(temps[i]);
				}
				return array;
			}
		}
		return contentData;
	}
}

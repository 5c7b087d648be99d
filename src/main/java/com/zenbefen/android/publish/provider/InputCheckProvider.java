/*
 * Holds a multi-choice value in one of two forms: as a JSON array string (data format) or as
 * comma-separated text entered in the app. It converts between these forms as needed.
 * parseParameters reads the option titles from the "collection" list in the field's extra
 * settings. getOptionCheck returns the checked items as a list, getShowContent joins array items
 * with commas for display, and getEditorContent turns comma text back into a JSONArray.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InputCheckProvider extends InputValueProvider {

	public InputCheckProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public Object getEditorContent() {
		Object object;
		// Example: "a,b" typed in the app becomes the JSONArray ["a","b"]. Data-format or empty
		// content is returned as stored, and text made only of commas splits into no parts and is
		// also returned unchanged.
		if (!isDataFormat && !TextUtils.isEmpty(contentData)) {
			String[] datas = contentData.split(",");
			if (datas != null && datas.length > 0) {
				JSONArray array = new JSONArray();
				object = array;
				for (int i = 0; i < datas.length; i++) {
					array.put(datas[i]);
				}
			} else {
				object = contentData;
			}
		} else {
			object = contentData;
		}
		return object;
	}

	public List<String> getOptionTitles() {
		return optionItems;
	}

	public List<String> getOptionCheck() {
		if (!TextUtils.isEmpty(contentData)) {
			if (isDataFormat) {
				try {
					List<String> checks;
					// Data-format content that is not bracketed, like "a", becomes the single item
					// ["a"]. A bracketed but empty array also falls through to that single-item
					// case.
					if (contentData.contains("[") && contentData.contains("]")) {
						JSONArray array = new JSONArray(contentData);
						if (array != null && array.length() > 0) {
							checks = new ArrayList<>(array.length());
							for (int i = 0; i < array.length(); i++) {
								checks.add(array.getString(i));
							}
							return checks;
						}
					}
					checks = new ArrayList<>();
					checks.add(contentData);
					return checks;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Comma text such as "a,b" gives the list ["a","b"].
				String[] datas = contentData.split(",");
				if (datas != null && datas.length > 0) {
					List<String> checks = new ArrayList<>(datas.length);
					for (int i = 0; i < datas.length; i++) {
						checks.add(datas[i]);
					}
					return checks;
				}
			}
		}
		return null;
	}

	@Override
	public void parseParameters() {
		// With empty extra settings the options stay null, so getOptionTitles then returns null.
		if (!TextUtils.isEmpty(inputBean.getExtraSettings())) {
			String optionStr = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "collection");
			optionItems = DDJsonUtils.parseList(optionStr, String.class);
		}
	}

	@Override
	public String getShowContent() {
		// Example: the stored ["a","b"] shows as "a,b". Raw comma text is shown as is, and
		// data-format text that is not a JSON array is logged and shown unchanged.
		if (!TextUtils.isEmpty(contentData) && isDataFormat) {
			try {
				JSONArray array = new JSONArray(contentData);
				if (array != null) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < array.length(); i++) {
						builder.append(array.get(i));
						if (i < array.length() - 1) {
							builder.append(",");
						}
					}
					return builder.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentData;
	}

	private List<String> optionItems;
}

/*
 * Holds a multi-select control's value and converts it between a JSON array of chosen titles (the
 * upload form, when isDataFormat is true) and comma-joined text (the editing form).
 * parseParameters reads the full option list from the "collection" key of the extra settings and
 * must run before getOptionTitles, which returns null until then.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 多选控件
 */
public class InputCheckProvider extends InputValueProvider {

	private List<String> optionItems;

	public InputCheckProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public void parseParameters() {
		// 获取到多选控件所有的items
		if (!TextUtils.isEmpty(inputBean.getExtraSettings())) {
			// When the extra settings are empty this step is skipped and optionItems stays null.
			String collectionStr = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "collection");
			optionItems = DDJsonUtils.parseList(collectionStr, String.class);
		}
	}

	@Override
	public String getShowContent() {
		// Example: ["a","b"] shows as "a,b". If the content is not a valid array, the error is
		// logged and the raw content is returned.
		if(!TextUtils.isEmpty(contentData) && isDataFormat) {
			try {
				JSONArray array = new JSONArray(contentData);
				if(array != null) {
					StringBuilder sBuilder = new StringBuilder();
					for(int i = 0; i < array.length(); i++) {
						sBuilder.append(array.get(i));
						if(i < array.length() - 1) {
							sBuilder.append(",");
						}
					}
					return sBuilder.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		// Only the comma form is converted, so "a,b" becomes ["a","b"]; content already in upload
		// form passes through unchanged.
		if(!isDataFormat && !TextUtils.isEmpty(contentData)) {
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

	/**
	 * 获取到被选择的项
	 * @return
	 */
	public List<String> getOptionCheck() {
		List<String> result = null;
		if(!TextUtils.isEmpty(contentData)) {
			if(isDataFormat) {
				// 如果是上传数据的格式 那么解析上传数据的格式 并添加到选中的数据中
				try {
					// Content without brackets, such as "a", skips parsing and becomes a one-item
					// list. "[]" parses as an empty array and also ends up as a one-item list
					// holding "[]".
					if(contentData.contains("[") && contentData.contains("]")){
						JSONArray array = new JSONArray(contentData);
						if(array != null && array.length() > 0) {
							result = new ArrayList<String>(array.length());
							for (int i = 0; i < array.length(); i++) {
								String optionTitle = array.getString(i);
								result.add(optionTitle);
							}
							return result;
						}
					}
					// 不是数组或数组为空时 整个内容作为唯一的选中项
					List<String> list = new ArrayList<String>();
					list.add(contentData);
					return list;

				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed bracketed content returns null, not an empty list.
					return null;
				}
			} else {
				// Example: "a,b" gives [a, b]. String.split drops trailing empty parts, so "a,"
				// gives [a].
				String[] temps = contentData.split(",");
				if(temps != null && temps.length > 0) {
					result = new ArrayList<String>(temps.length);
					for(int i = 0; i < temps.length; i++) {
						result.add(temps[i]);
					}
				}
			}
		}
		// Null is returned for empty content.
		return result;
	}

	/**
	 * 获取控件所有的选项
	 * @return
	 */
	public List<String> getOptionTitles() {
		return optionItems;
	}
}

/*
 * Handles a value-plus-unit input. parseParameters reads the unit choices ("collection") and a
 * unit title from the extra settings. Content is either JSON with "text" and "unit" keys or a
 * plain "text unit" string, as isDataFormat says. Display joins the JSON keys with a space, the
 * editor gets JSON built from the plain form, and getTitleValue and getOptionCheck take the text
 * and unit from either form.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputTextUnitProvider extends InputValueProvider {
	private List<String> optionItems;
	private String unitTitle;

	public InputTextUnitProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public void parseParameters() {
		String optionStr = DDJsonUtils.parseJsonBykey(
				inputBean.getExtraSettings(), "collection");
		// Without a collection setting, the option list stays null rather than empty.
		if (!TextUtils.isEmpty(optionStr)) {
			optionItems = DDJsonUtils.parseList(optionStr,
					String.class);
		}
		unitTitle = DDJsonUtils.parseJsonBykey(
				inputBean.getExtraSettings(), "unit");
	}

	public List<String> getOptionsPara() {
		return optionItems;
	}

	public String getTitlePara() {
		return unitTitle;
	}

	/**
	 * @Title: InputTextUnitProvider.java
	 * @Description: TODO(返回原内容编辑器内容)
	 * @return Object
	 */
	@Override
	public Object getEditorContent() {
		if (isDataFormat || TextUtils.isEmpty(contentData)) {
			return contentData;
		} else {
			try {
				// Plain content is "text unit" split at the last space: "12 kg" gives text "12" and
				// unit "kg". Text with a space inside stays whole.
				String[] datas = contentData.split(" (?=[^ ]*$)");
				if(datas != null){
					JSONObject jsonObject = new JSONObject();
					if (datas.length > 0)   jsonObject.put("text", datas[0]);
					// Content with no space yields only a "text" key.
					if (datas.length > 1)  jsonObject.put("unit", datas[1]);
					return jsonObject;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only when a put fails; the editor then gets the raw string.
			return contentData;
		}
	}

	/**
	 * @Title: InputTextUnitProvider.java
	 * @Description: TODO(显示处理后的内容)
	 * @return String
	 */
	@Override
	public String getShowContent() {
		String showContent=contentData;
		// Empty content is returned as it is, whatever the format.
		if (!TextUtils.isEmpty(contentData)) {
			if (isDataFormat) {
				String text = DDJsonUtils.parseJsonBykey(
						contentData, "text");
				String unit = DDJsonUtils.parseJsonBykey(
						contentData, "unit");
				// Joined with a space, the same separator the plain form is split on.
				showContent = text + " " + unit;
			} 
		}
		return showContent;
	}

	public String getOptionCheck() {
		String check=null;
		if (!TextUtils.isEmpty(contentData)) {
			if (isDataFormat) {
				check = DDJsonUtils.parseJsonBykey(contentData, "unit");
			} else {
				String[] datas = contentData.split(" (?=[^ ]*$)");
				// Plain content without a space has no unit, so null is returned.
				if (datas != null && datas.length > 1) {
					check = datas[1];
				}
			}
		}
		return check;
	}

	public String getTitleValue() {
		String title = null;
		if (!TextUtils.isEmpty(contentData)) {
			if (isDataFormat) {
				title = DDJsonUtils.parseJsonBykey(contentData, "text");
			} else {
				// The part before the last space counts as the text.
				String[] datas = contentData.split(" (?=[^ ]*$)");
				if (datas != null && datas.length > 0) {
					title = datas[0];
				}
			}
		}
		return title;
	}

}

/*
 * Handles a title-and-content input whose value is either JSON with "title" and "content" keys or
 * a plain "title,content" string, as isDataFormat says. Splitting the plain form at its first
 * comma lets commas inside the content survive. Display joins the JSON keys back with a comma, and
 * the editor gets JSON built from the plain form.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class InputRichTextProvider extends InputValueProvider {
	private String titlePara, contentPara;

	public InputRichTextProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public void parseParameters() {
		titlePara = DDJsonUtils.parseJsonBykey(
				inputBean.getExtraSettings(), "title");
		contentPara = DDJsonUtils.parseJsonBykey(
				inputBean.getExtraSettings(), "content");
	}

	public String getTitlePara() {
		return titlePara;
	}

	public String getContentPara() {
		return contentPara;
	}

	@Override
	public String getShowContent() {
		// Tests the content itself: with no content, the empty content is shown.
		if (!TextUtils.isEmpty(contentData)) {
			if (isDataFormat && !TextUtils.isEmpty(contentData)) {
				return DDJsonUtils.parseJsonBykey(contentData,
						"title")
						+ ","
						+ DDJsonUtils.parseJsonBykey(contentData,
								"content");
			} else {
				return contentData;
			}
		} else {
			return contentData;

		}
	}

	//图文内容传到编辑器，需要这么写
	@Override
	public Object getEditorContent() {
		if (TextUtils.isEmpty(contentData) || isDataFormat) {
			return contentData;
		} else {
			try {
				// The limit of 2 keeps later commas in the content: "Hi,a,b" gives title "Hi" and
				// content "a,b".
				String[] datas = contentData.split(",", 2);
				if(datas != null){
					JSONObject jsonObject = new JSONObject();
					if (datas.length > 0)  jsonObject.put("title", datas[0]);
					if (datas.length > 1)  jsonObject.put("content", datas[1]);
					return jsonObject;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only when a put fails, so the editor then gets null rather than the raw
			// string.
			return null;
		}
	}

	public String getTitleValue() {
		if (isDataFormat && !TextUtils.isEmpty(contentData)) {
			return DDJsonUtils.parseJsonBykey(contentData, "title");
		} else {
			// Both value getters return an empty string, not null, for empty content in either
			// form.
			if (TextUtils.isEmpty(contentData)) {
				return "";
			}
			// Splitting without a limit gives the same first element as the limit-2 split in
			// getContentValue.
			String[] temps = contentData.split(",");
			if (temps != null && temps.length > 0) {
				return temps[0];
			} else {
				return "";
			}
		}
	}

	public String getContentValue() {
		if (isDataFormat && !TextUtils.isEmpty(contentData)) {
			return DDJsonUtils.parseJsonBykey(contentData,
					"content");
		} else {
			if (TextUtils.isEmpty(contentData)) {
				return "";
			}
			String[] temps = contentData.split(",", 2);
			// Everything after the first comma is returned as the content.
			if (temps != null && temps.length > 1) {
				return temps[1];
			} else {
				return "";
			}
		}
	}

}

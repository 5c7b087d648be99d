/*
 * Holds a single-image value as text: any object is stored through toString, shown unchanged, and
 * turned into a JSONObject in editing form.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单张图片
 */
public class InputImgSingleProvider extends InputValueProvider {

	public InputImgSingleProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public void setContent(Object content, boolean isFormatData) {
		if(content != null) {
			isDataFormat = isFormatData;
			this.contentData = content.toString();
		} else {
			this.contentData = null;
		}
	}

	@Override
	public String getShowContent() {
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		if(!isDataFormat && !TextUtils.isEmpty(contentData)) {
			try {
				// If the text is not a JSON object, the error is logged and the raw string is
				// returned.
				return new JSONObject(contentData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentData;
	}
}

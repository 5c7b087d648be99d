/*
 * Stores one image value as the string form of whatever is set, ignoring null values and the
 * format flag, and returns that same string for both display and editing.
 */
package com.zenbefen.android.publish.provider;

import com.zenbefen.android.main.bean.InputBaseBean;

public class InputImgSingleProvider extends InputValueProvider {

	public InputImgSingleProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public void setContent(Object contentData, boolean isDataFormat) {
		if (contentData != null) {
			this.contentData = contentData.toString();
		}
	}

	@Override
	public String getShowContent() {
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		return contentData;
	}
}

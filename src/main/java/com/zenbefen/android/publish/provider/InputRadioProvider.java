/*
 * Radio input that passes its stored content unchanged to both display and editor, overriding the
 * check provider's handling.
 */
package com.zenbefen.android.publish.provider;

import com.zenbefen.android.main.bean.InputBaseBean;

public class InputRadioProvider extends InputCheckProvider {

	public InputRadioProvider(InputBaseBean inputBean) {
		super(inputBean);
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

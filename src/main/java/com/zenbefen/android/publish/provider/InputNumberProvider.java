/*
 * Holds a number either in data format or as text entered in the app. getEditorContent converts
 * the entered text to an int.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.zenbefen.android.main.bean.InputBaseBean;

public class InputNumberProvider extends InputValueProvider {

	public InputNumberProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public Object getEditorContent() {
		if (!isDataFormat && !TextUtils.isEmpty(contentData)) {
			try {
				// Example: "12" gives 12; text that is not an int, such as "1.5" or a value too
				// large for int, is logged and gives 0.
				return Integer.parseInt(contentData);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return contentData;
	}
}

/*
 * Switch input whose editor value, for non-empty plain content, is that content parsed as an int
 * when ValidateHelper.isNumber accepts it and 0 otherwise; JSON or empty content passes through.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.ValidateHelper;

public class InputSwitchProvider extends InputValueProvider {

	public InputSwitchProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public Object getEditorContent() {
		if (isDataFormat || TextUtils.isEmpty(contentData)) {
			return contentData;
		} else {
			if (ValidateHelper.isNumber(contentData)) {
				return Integer.parseInt(contentData);
			} else {
				return 0;
			}
		}
	}

}

/*
 * Turns a number control's edited text into an Integer for the editor value.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;

/**
 * 数字控件类型
 * 注意界面上的显示和 - 控件的数字类型的区别
 */
public class InputNumberProvider extends InputValueProvider {
	public InputNumberProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public Object getEditorContent() {
		if (!isDataFormat && !TextUtils.isEmpty(contentData)) {
			try {
				// Non-integer text such as "1.5", or a value above 2147483647, logs the error and
				// yields 0.
				return Integer.parseInt(contentData);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return contentData;
	}
}

/*
 * Value row for keywords; its edit screen is the keywords fragment and an InputKeywordsProvider
 * holds its value.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputKeywordsProvider;

public class EditorKeyword extends BaseValueEditor {

	public EditorKeyword(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorKeywordsFragment";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputKeywordsProvider(inputBean);
	}

}

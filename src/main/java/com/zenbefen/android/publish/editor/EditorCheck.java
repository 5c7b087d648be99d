/*
 * Value row whose edit screen is the check fragment and whose value is held by an
 * InputCheckProvider.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputCheckProvider;

/**
 * 复选框
 * 
 */
public class EditorCheck extends BaseValueEditor {

	public EditorCheck(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorCheckFragment";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputCheckProvider(inputBean);
	}
}

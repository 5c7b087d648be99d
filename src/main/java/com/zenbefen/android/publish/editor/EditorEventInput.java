/*
 * Value row for event data; its edit screen is the event fragment and an InputEventProvider holds
 * its value.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputEventProvider;

/**
 * event 属性
 * 
 */
public class EditorEventInput extends BaseValueEditor {

	public EditorEventInput(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorEventFragment";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputEventProvider(inputBean);
	}

}

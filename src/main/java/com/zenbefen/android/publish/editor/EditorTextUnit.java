/*
 * A text-with-unit field that opens the text unit editor screen and overrides getInputProvider to
 * return an InputTextUnitProvider, which handles the value together with its unit.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputTextUnitProvider;

public class EditorTextUnit extends BaseValueEditor {

	public EditorTextUnit(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorTextUnitFragment";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputTextUnitProvider(inputBean);
	}
}

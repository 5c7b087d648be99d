/*
 * A single-choice field whose editor screen is picked by the radio fragment name returned from
 * getEditorKey.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorRadio extends BaseValueEditor {

	public EditorRadio(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorRadioFragment";
	}
}

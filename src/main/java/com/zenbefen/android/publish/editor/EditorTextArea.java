/*
 * A multi-line text field whose editor screen is picked by the text area fragment name returned
 * from getEditorKey.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorTextArea extends BaseValueEditor {

	public EditorTextArea(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorTextAreaFragment";
	}
}

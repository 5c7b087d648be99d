/*
 * A single-line text field that opens the plain text editor screen, shared with the operator and
 * video URL fields.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorTextSingle extends BaseValueEditor {

	public EditorTextSingle(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorTextFragment";
	}
}

/*
 * A field that opens the same text editor screen as the single-line text and video URL fields,
 * chosen by that fragment name.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorOperator extends BaseValueEditor {

	public EditorOperator(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorTextFragment";
	}
}

/*
 * A video URL field that opens the same plain text editor screen as single-line text, with no
 * provider of its own.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorVideoUrl extends BaseValueEditor {

	public EditorVideoUrl(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorTextFragment";
	}
}

/*
 * A rich editor field that hides its content line whenever a value is set and opens the rich
 * editor screen.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorRichEditor extends BaseValueEditor {

	public EditorRichEditor(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	public void setContent(Object contentData, boolean isData) {
		super.setContent(contentData, isData);
		// A null value leaves the content line visible, after the base class has handled the call.
		if (contentData != null) {
			holder.setContentVisible(false);
		}
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorRichEditorFragment";
	}
}

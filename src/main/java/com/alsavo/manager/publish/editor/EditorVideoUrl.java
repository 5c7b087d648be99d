/*
 * Holds a value editor for a video URL that opens the plain text fragment and keeps the default
 * provider from BaseValueEditor.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorVideoUrl extends BaseValueEditor {
	
	public EditorVideoUrl(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
	}
	
	@Override
	protected String getEditorKey() {
		// This is the same plain text fragment key used for ordinary text input.
		return "com.alsavo.manager.publish.EditorTextFragment";
	}

	
}

/*
 * Holds a value editor whose row hides its content text after any non-null value is loaded. Only
 * the visibility differs from BaseValueEditor.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorRichEditor extends BaseValueEditor {
	
	public EditorRichEditor(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
	}
	
	@Override
	public void setContent(Object object, boolean isHistory) {
		super.setContent(object, isHistory);
		// When object is null, the content area's visibility is left as it is.
		if (object != null) {
			holder.setContentVisible(false);
		}
	}
	
	
}

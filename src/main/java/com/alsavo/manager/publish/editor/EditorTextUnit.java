/*
 * Holds a value editor for text with a unit. It opens EditorTextUnitFragment and builds an
 * InputTextUnitProvider from the item data. The rest of the behavior comes from BaseValueEditor.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputTextUnitProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorTextUnit extends BaseValueEditor {
	
	public EditorTextUnit(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
	}

	@Override
	protected String getEditorKey() {
		// This fragment class name is the key BaseValueEditor uses when it opens the editor for
		// this item.
		return "com.alsavo.manager.publish.EditorTextUnitFragment";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean data) {
		return new InputTextUnitProvider(data);
	}
	
}

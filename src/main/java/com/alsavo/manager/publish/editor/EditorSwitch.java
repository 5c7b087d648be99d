/*
 * Holds a switch editor that uses BaseSwitchEditor as is and supplies only its provider, an
 * InputSwitchProvider built from the item data.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputSwitchProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorSwitch extends BaseSwitchEditor {
	public EditorSwitch(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean data) {
		return new InputSwitchProvider(data);
	}
}

/*
 * Holds a number editor limited to the range 0 to 100, which starts with the value "0" loaded as
 * history.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorWeight extends BaseNumberEditor {
	
	public EditorWeight(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
		isValueLimit = true;
		minValue = 0;
		maxValue = 100;
		// It is loaded with isHistory true after the limits are set, so the starting value is
		// checked against the 0 to 100 range.
		setContent("0", true);
	}

}

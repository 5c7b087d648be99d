/*
 * A numeric field limited to a minimum of 0 and a maximum of 100; the limits are set before the
 * starting "0" is applied.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorWeight extends BaseNumberEditor {

	public EditorWeight(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
		isValueLimit = true;
		minValue = 0;
		maxValue = 100;
		setContent("0", true);
	}

}

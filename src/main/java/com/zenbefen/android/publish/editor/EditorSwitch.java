/*
 * A switch field that reuses the base switch editor and overrides getInputProvider to return an
 * InputSwitchProvider for its value.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputSwitchProvider;

public class EditorSwitch extends BaseSwitchEditor {

	public EditorSwitch(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputSwitchProvider(inputBean);
	}
}

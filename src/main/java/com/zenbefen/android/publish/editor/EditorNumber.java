/*
 * A numeric field with no value limits set here; it starts with "0", marked as data-format
 * content.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;

import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorNumber extends BaseNumberEditor {

	public EditorNumber(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
		setContent("0", true);
	}

}

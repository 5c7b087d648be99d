/*
 * A concrete text field that uses the base TextView's formatting and rendering unchanged.
 */
package com.alsavo.baseui.extend;

import android.content.Context;

import com.alsavo.commons.config.DDExtendFeild;

public class DDExtendFieldCommon extends DDExtendFieldBaseTextView {

	public DDExtendFieldCommon(Context context, DDExtendFeild field) {
		super(context, field);
	}

}

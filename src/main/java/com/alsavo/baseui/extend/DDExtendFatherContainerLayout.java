/*
 * Concrete container that only inherits its base class's full-size RelativeLayout setup.
 */
package com.alsavo.baseui.extend;

import android.content.Context;

public class DDExtendFatherContainerLayout extends
		DDExtendFatherContainerLayoutBase {

	public DDExtendFatherContainerLayout(Context context) {
		super(context);
	}
	
}

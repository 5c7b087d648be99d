/*
 * Concrete container for extended-field rows, adding nothing to its base beyond choosing the
 * orientation.
 */
package com.alsavo.baseui.extend;

import android.content.Context;

/**
 * 拓展字段的容器布局
 *
 */
public class DDExtendLineFieldContainerLayout extends DDExtendLineFieldContainerLayoutBase{
	
	public DDExtendLineFieldContainerLayout(Context context, int orientation) {
		super(context,orientation);
	}

}

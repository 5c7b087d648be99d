/*
 * LinearLayout base for extended-field containers, whose second constructor also sets the
 * orientation.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 拓展字段的容器布局基类
 */
public abstract class DDExtendLineFieldContainerLayoutBase extends LinearLayout{
	public DDExtendLineFieldContainerLayoutBase(Context context) {
		super(context);
	}

	public DDExtendLineFieldContainerLayoutBase(Context context, int orientation) {
		super(context);
		setOrientation(orientation);
	}

	/**
	 * Does nothing here; subclasses may override it to update child visibility.
	 */
	public void iteratorChildViewVisiable(){
	}
}

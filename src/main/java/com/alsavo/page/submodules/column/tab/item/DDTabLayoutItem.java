package com.alsavo.page.submodules.column.tab.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.page.submodules.column.tab.DDConfigTabLayout;

/**
 * One column tab: a cell holding the content its kind makes (text or icon) for the navigator.
 */
public abstract class DDTabLayoutItem extends FrameLayout {

	protected DDNavigatorBean bean;
	protected DDConfigTabLayout mStyle;

	public DDTabLayoutItem(Context context, DDConfigTabLayout style, DDNavigatorBean navigator) {
		super(context);
		mStyle = style;
		bean = navigator;
		addView(getContentView());
	}

	protected abstract View getContentView();
}

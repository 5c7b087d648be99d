/*
 * ScrollView subclass whose private helper scrolls horizontally so that a chosen child of the
 * single container child ends at the right edge.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class CarHorizontalScrollView extends ScrollView {

	public CarHorizontalScrollView(Context context) {
		super(context);
	}

	public CarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Sums the measured widths of children 0 through index, then scrolls to 0 if the total fits
	 * the view width, otherwise by the overflow. Example: width 300, children 120, 100 and 150,
	 * index 2 gives 370, so it scrolls to x 70.
	 */
	private void resetScrollWidth(int index) {
		ViewGroup container = (ViewGroup) getChildAt(0);
		// An out-of-range index does nothing.
		if (index < 0 || index >= container.getChildCount()) {
			return;
		}

		int parentWidth = 0;
		int wdithSpec = ViewGroup.LayoutParams.WRAP_CONTENT;
		int heightSpec = ViewGroup.LayoutParams.WRAP_CONTENT;
		for (int i = 0; i < index; i++) {
			View chind = container.getChildAt(i);
			chind.measure(wdithSpec, heightSpec);
			parentWidth += chind.getMeasuredWidth();
		}
		View child = container.getChildAt(index);
		child.measure(wdithSpec, heightSpec);
		parentWidth += child.getMeasuredWidth();
		if (parentWidth < getWidth()) {
			smoothScrollTo(0, 0);
			return;
		}
		smoothScrollTo(parentWidth - getWidth(), 0);

	}
}

/*
 * Keeps offsets applied through offsetTopAndBottom and offsetLeftAndRight across relayouts by
 * adding them up and reapplying the totals after each layout pass. For example, offsets of 10 then
 * −4 leave a 6 pixel shift after the next layout.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DDOffsetLinearLayout extends LinearLayout {
	private boolean isOffsetTop=false;
	private int offsetTop;
	private int offsetLeft;
	private boolean isOffsetLeft=false;

	public DDOffsetLinearLayout(Context context) {
		super(context);
	}

	public DDOffsetLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DDOffsetLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The totals are reapplied through super so they are not counted again.
		super.onLayout(changed, l, t, r, b);
		if(isOffsetTop){
			super.offsetTopAndBottom(offsetTop);
		}
		if(isOffsetLeft){
			super.offsetLeftAndRight(offsetLeft);
		}
	}

	@Override
	public void offsetTopAndBottom(int offset) {
		offsetTop+=offset;
		isOffsetTop=true;
		super.offsetTopAndBottom(offset);
	}
	@Override
	public void offsetLeftAndRight(int offset) {
		offsetLeft+=offset;
		isOffsetLeft=true;
		super.offsetLeftAndRight(offset);
	}
}

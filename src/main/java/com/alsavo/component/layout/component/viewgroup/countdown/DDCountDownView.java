package com.alsavo.component.layout.component.viewgroup.countdown;

import android.content.Context;
import android.util.AttributeSet;

import cn.iwgang.countdownview.CountdownView;

/**
 * The countdown component's view (the dd_countdown_view_style layouts inflate it).
 */
public class DDCountDownView extends CountdownView {

	public DDCountDownView(Context context) {
		super(context);
	}

	public DDCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

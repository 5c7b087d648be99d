/*
 * RelativeLayout base for extend-field containers that gives itself FrameLayout match-parent
 * layout params when constructed, so it fills a FrameLayout parent.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public abstract class DDExtendFatherContainerLayoutBase extends RelativeLayout {

	public DDExtendFatherContainerLayoutBase(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

}

/*
 * Toggle button that can keep a reference to another view together with that view's layout height
 * at bind time.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

public class DDToggleButton extends ToggleButton {

	public DDToggleButton(Context context) {
		super(context);
	}

	public DDToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View bindView;
	private int bindView_packHeight;

	public void setBindView(View view) {

		// A null view is ignored and the earlier binding stays. A view without layout params keeps
		// the earlier height, 0 if none was stored.
		if (view != null) {
			bindView = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				bindView_packHeight = lp.height;
			}
		}
	}

}

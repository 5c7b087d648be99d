/*
 * Same row setup as DDExtendFrameLayout but for a RelativeLayout: margins and padding come from
 * the line config, and the id and placement rule come from the shared TOP_ID and DOWN_ID counters.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsavo.commons.config.DDExtendLine;
import com.alsavo.commons.config.DDExtendViewId;

public class DDExtendRelativeLayout extends RelativeLayout {

	public DDExtendRelativeLayout(Context context) {
		super(context);
	}

	public RelativeLayout getRelativeLayout(DDExtendLine linebean,
			boolean isTop) {
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A NumberFormatException here is swallowed, so margins assigned before the failure stay
		// set and the rest keep their defaults.
		try {
			lp1.bottomMargin = Integer.valueOf(linebean.marginBottom);
			lp1.leftMargin = Integer.valueOf(linebean.marginLeft);
			lp1.rightMargin = Integer.valueOf(linebean.marginRight);
			lp1.topMargin = Integer.valueOf(linebean.marginTop);
		} catch (NumberFormatException e) {
		}

		// The first bottom row gets id 200 and aligns to the parent bottom; each later one sits
		// above the previous id, and the counter is advanced after use.
		if (isTop) {
			this.setId(DDExtendViewId.TOP_ID);
			if (DDExtendViewId.TOP_ID == 100) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else {
				lp1.addRule(RelativeLayout.BELOW,
						DDExtendViewId.TOP_ID - 1);
			}
			DDExtendViewId.TOP_ID++;
		} else {
			this.setId(DDExtendViewId.DOWN_ID);
			if (DDExtendViewId.DOWN_ID == 200) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				lp1.addRule(RelativeLayout.ABOVE,
						DDExtendViewId.DOWN_ID - 1);
			}
			DDExtendViewId.DOWN_ID++;
		}
		this.setLayoutParams(lp1);

		try {
			this.setPadding(0,
					Integer.valueOf(linebean.paddingTop), 0,
					Integer.valueOf(linebean.paddingBottom));
		} catch (NumberFormatException e) {
		}

		return this;
	}

}

/*
 * Configures this frame as one stacked row of extended fields inside a RelativeLayout parent.
 * getFrameLayout applies margins and padding from the line config. It also gives the frame an id
 * from the shared counters in DDExtendViewId, which DDExtendRelativeLayout advances too, so the
 * order of calls decides the stacking.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alsavo.commons.config.DDExtendLine;
import com.alsavo.commons.config.DDExtendViewId;

public class DDExtendFrameLayout extends FrameLayout {
	public DDExtendFrameLayout(Context context) {
		super(context);
	}

	public FrameLayout getFrameLayout(DDExtendLine linebean, boolean isTop) {

		RelativeLayout.LayoutParams manyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		manyLayoutParams.bottomMargin = Integer.valueOf(linebean.marginBottom);
		manyLayoutParams.leftMargin = Integer.valueOf(linebean.marginLeft);
		manyLayoutParams.rightMargin = Integer.valueOf(linebean.marginRight);
		manyLayoutParams.topMargin = Integer.valueOf(linebean.marginTop);

		// Top rows stack downward from id 100 and bottom rows upward from 200: the first top row
		// gets 100 and aligns to the parent top, and the next gets 101 and sits below 100.
		if (isTop) {
			this.setId(DDExtendViewId.TOP_ID);
			if (DDExtendViewId.TOP_ID == 100) {
				manyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else {
				manyLayoutParams.addRule(RelativeLayout.BELOW,
						DDExtendViewId.TOP_ID - 1);
			}
			DDExtendViewId.TOP_ID++;
		} else {
			this.setId(DDExtendViewId.DOWN_ID);
			if (DDExtendViewId.DOWN_ID == 200) {
				manyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				manyLayoutParams.addRule(RelativeLayout.ABOVE,
						DDExtendViewId.DOWN_ID - 1);
			}
			DDExtendViewId.DOWN_ID++;
		}
		this.setLayoutParams(manyLayoutParams);
		this.setPadding(0, Integer.valueOf(linebean.paddingTop), 0,
				Integer.valueOf(linebean.paddingBottom));
		return this;
	}
}

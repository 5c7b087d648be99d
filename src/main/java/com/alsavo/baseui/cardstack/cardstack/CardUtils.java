package com.alsavo.baseui.cardstack.cardstack;

import android.widget.RelativeLayout;

/**
 * Helpers of the card stack animations.
 */
public class CardUtils {

	/**
	 * A copy of the params with the same size, margins and rules, so an animation step can change
	 * it without touching the original.
	 */
	public static RelativeLayout.LayoutParams cloneParams(RelativeLayout.LayoutParams params) {
		RelativeLayout.LayoutParams copy = new RelativeLayout.LayoutParams(params.width, params.height);
		copy.leftMargin = params.leftMargin;
		copy.topMargin = params.topMargin;
		copy.rightMargin = params.rightMargin;
		copy.bottomMargin = params.bottomMargin;
		int[] rules = params.getRules();
		for (int i = 0; i < rules.length; i++) {
			copy.addRule(i, rules[i]);
		}
		return copy;
	}
}

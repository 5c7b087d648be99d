/*
 * Animator evaluator that interpolates the four margins of RelativeLayout params linearly from
 * start to end, taking every other field from a clone of the start value.
 */
package com.alsavo.baseui.cardstack.animation;

import android.animation.TypeEvaluator;
import android.widget.RelativeLayout;

import com.alsavo.baseui.cardstack.cardstack.CardUtils;

public class RelativeLayoutParamsEvaluator implements TypeEvaluator<RelativeLayout.LayoutParams> {

    @Override
    public RelativeLayout.LayoutParams evaluate(float fraction, RelativeLayout.LayoutParams startValue, RelativeLayout.LayoutParams endValue) {
        RelativeLayout.LayoutParams lp = CardUtils.cloneParams(startValue);
        // Example: leftMargin 10 to 50 at fraction 0.25 gives 10 + 40 * 0.25 = 20; fractional
        // results are truncated by the int cast.
        lp.leftMargin = (int) (lp.leftMargin + (endValue.leftMargin - startValue.leftMargin) * fraction);
        lp.rightMargin = (int) (lp.rightMargin + (endValue.rightMargin - startValue.rightMargin) * fraction);
        lp.topMargin = (int) (lp.topMargin + (endValue.topMargin - startValue.topMargin) * fraction);
        lp.bottomMargin = (int) (lp.bottomMargin + (endValue.bottomMargin - startValue.bottomMargin) * fraction);
        return lp;
    }
}

package com.alsavo.baseui.guide;

import android.view.View;

/**
 * Pages fold in and out from their outer edge, like an accordion.
 */
public class AccordionTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0 ? 0 : view.getWidth());
        view.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}

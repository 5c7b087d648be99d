package com.alsavo.baseui.guide;

import android.view.View;

/**
 * The leaving page shrinks into the background while the next one comes forward.
 */
public class ForegroundToBackgroundTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float height = view.getHeight();
        float width = view.getWidth();
        float scale = Math.max(position > 0 ? 1f : Math.abs(1f + position), 0.5f);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(width * 0.5f);
        view.setPivotY(height * 0.5f);
        view.setTranslationX(position > 0 ? width * position : -width * position * 0.25f);
    }
}

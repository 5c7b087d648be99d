package com.alsavo.baseui.guide;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the guide's page transitions: resets each page to its plain state, then lets the
 * subclass change it for its position (-1 left, 0 centre, 1 right).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        float width = view.getWidth();
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        // Pages that do not page on their own are held in place while the pager scrolls.
        view.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(view, position);
    }

    /** True: pages slide with the pager; false: the transform alone moves them. */
    public boolean isPagingEnabled() {
        return false;
    }
}

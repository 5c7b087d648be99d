package com.alsavo.search.ui.tb_like;

import android.view.animation.Interpolator;

/**
 * Plays an animation backwards: 0 maps to 1 and 1 to 0.
 */
class ReverseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 1f - input;
    }
}

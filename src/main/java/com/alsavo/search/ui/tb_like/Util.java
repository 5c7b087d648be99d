package com.alsavo.search.ui.tb_like;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * View position and alpha helpers of the search transition.
 */
class Util {

    static int getX(View view) {
        return (int) view.getX();
    }

    static int getY(View view) {
        return (int) view.getY();
    }

    static void setX(View view, float x) {
        view.setX(x);
    }

    static void setY(View view, float y) {
        view.setY(y);
    }

    static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** An alpha animation from one value to another that keeps its end state. */
    static Animation alphaAnim(long duration, float from, float to) {
        AlphaAnimation anim = new AlphaAnimation(from, to);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        return anim;
    }
}

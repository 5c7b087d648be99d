package com.alsavo.manager.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Circular reveal animations: a view grows out of a point, or a clicked view fills the screen
 * before the next screen opens. The listener is told when the animation has ended.
 */
public class DDMAnimationUtils {
    private static final long DURATION = 300;

    public interface OnRevealAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Reveals view from (x, y), starting at radius startRadius with the given background colour.
     */
    public static void animateRevealShow(final View view, final int x, final int y, final float startRadius, final int color,
                                         final OnRevealAnimationListener listener) {
        if (!view.isAttachedToWindow() || !view.isLaidOut()) {
            // A detached or not yet laid out view cannot be animated yet: start once it is laid out.
            view.post(() -> animateRevealShow(view, x, y, startRadius, color, listener));
            return;
        }
        float endRadius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
        view.setBackgroundColor(color);
        Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius);
        anim.setDuration(DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        anim.start();
    }

    public static FullActivity fullActivity(Activity activity, View from) {
        return new FullActivity(activity, from);
    }

    /**
     * Covers the activity's content with a view of the clicked view's colour that grows from its
     * centre; go() starts it.
     */
    public static class FullActivity {
        private final Activity activity;
        private final View from;

        FullActivity(Activity activity, View from) {
            this.activity = activity;
            this.from = from;
        }

        public void go(final OnRevealAnimationListener listener) {
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            final View cover = new View(activity);
            int[] loc = new int[2];
            from.getLocationInWindow(loc);
            int x = loc[0] + from.getWidth() / 2;
            int y = loc[1] + from.getHeight() / 2;
            decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int color = activity.getResources().getColor(android.R.color.white);
            animateRevealShow(cover, x, y, from.getWidth() / 2f, color, new OnRevealAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    listener.onAnimationEnd();
                    decor.removeView(cover);
                }
            });
        }
    }
}

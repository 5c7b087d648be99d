/*
 * Stand-in for the Bugtags SDK's ObjectAnimator (com.bugtags.library, not served): runs on android.animation.ObjectAnimator; a() starts it.
 */
package com.bugtags.library.vender.nineoldandroids.animation;

import android.animation.TimeInterpolator;

/**
 * Unlike nineoldandroids, where ObjectAnimator is an Animator subclass, this class only wraps the
 * platform animator.
 */
public class ObjectAnimator {
    private final android.animation.ObjectAnimator animator;

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    public static ObjectAnimator ofFloat(Object target, String property, float[] values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, property, values));
    }

    public ObjectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void a() {
        animator.start();
    }
}

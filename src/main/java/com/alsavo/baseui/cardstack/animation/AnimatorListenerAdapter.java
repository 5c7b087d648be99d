package com.alsavo.baseui.cardstack.animation;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener with empty methods, so listeners override only what they need.
 */
public abstract class AnimatorListenerAdapter implements Animator.AnimatorListener {
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}

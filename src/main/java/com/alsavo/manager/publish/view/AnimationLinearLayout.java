/*
 * A LinearLayout that animates children as they are added and removed, through a LayoutTransition.
 * Callers store AnimatorSets with the setters or build the built-in ones with the default methods.
 * Only the default methods call initAnimation, which builds and installs a transition from
 * whichever sets are stored at that moment.
 */
package com.alsavo.manager.publish.view;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AnimationLinearLayout extends LinearLayout {
	private AnimatorSet mAppearingAnimSet;
	private AnimatorSet mDisappearingAnimSet;

	public AnimationLinearLayout(Context context) {
		super(context);
	}

	public AnimationLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Each call makes a fresh LayoutTransition and replaces the installed one, so a set stored
	 * with a plain setter takes effect only at the next default-method call.
	 */
	private void initAnimation() {
		LayoutTransition transitioner = new LayoutTransition();
		if (mAppearingAnimSet != null) {
			// CHANGING is off by default in LayoutTransition, hence the enable call; the appearing
			// set also drives it, at the same 450 ms.
			transitioner.enableTransitionType(LayoutTransition.CHANGING);
			transitioner.setAnimator(LayoutTransition.CHANGING, mAppearingAnimSet);
			transitioner.setDuration(LayoutTransition.CHANGING, 450);
			transitioner.setStartDelay(LayoutTransition.CHANGING, 0);

			transitioner.setAnimator(LayoutTransition.APPEARING, mAppearingAnimSet);
			transitioner.setDuration(LayoutTransition.APPEARING, 450);
			transitioner.setStartDelay(LayoutTransition.APPEARING, 0);

		}
		if (mDisappearingAnimSet != null) {
			// Disappearing runs for 350 ms, shorter than the 450 ms used for appearing and
			// changing.
			transitioner.setAnimator(LayoutTransition.DISAPPEARING, mDisappearingAnimSet);
			transitioner.setDuration(LayoutTransition.DISAPPEARING, 350);
			transitioner.setStartDelay(LayoutTransition.DISAPPEARING, 0);
		}

		transitioner.addTransitionListener(new LayoutTransition.TransitionListener() {
			@Override
			public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
				// 在这里可以为子view设置一个启动动画的标识，如果有一个特殊的转场动画
			}

			@Override
			public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
			}
		});

		setLayoutTransition(transitioner);
	}

	/**
	 * 设置出现动画，此方法不会自动初始化转场动画
	 *
	 * @param animSet
	 */
	public void setAppearingAnimation(AnimatorSet animSet) {
		this.mAppearingAnimSet = animSet;
	}

	/**
	 * 设置消失动画，此方法不会自动初始化转场动画
	 *
	 * @param animSet
	 */
	public void setDisappearingAnimation(AnimatorSet animSet) {
		this.mDisappearingAnimSet = animSet;
	}

	/**
	 * 调用此方法省去自己创建出现动画的麻烦，但是动画会改成系统默认的，并且初始化会自动执行
	 */
	public void setDefaultAppearingAnimation() {
		mAppearingAnimSet = new AnimatorSet();
		// The animators have null targets because LayoutTransition sets each child it animates as
		// the target; new children fade in while sliding down 100 px into place.
		mAppearingAnimSet.playTogether(
				ObjectAnimator.ofFloat(null, "Alpha", 0f, 1f),
				ObjectAnimator.ofFloat(null, "translationY", -100, 0f)
		);
		initAnimation();
	}

	/**
	 * 调用此方法省去自己创建消失动画的麻烦，但是动画会改成系统默认的，并且初始化会自动执行
	 */
	public void setDefaultDisappearingAnimation() {
		mDisappearingAnimSet = new AnimatorSet();
		// Removed children shrink to nothing, fade out and slide 400 px to the right, all at once.
		mDisappearingAnimSet.playTogether(
				ObjectAnimator.ofFloat(null, "ScaleX", 1f, 0f),
				ObjectAnimator.ofFloat(null, "ScaleY", 1f, 0f),
				ObjectAnimator.ofFloat(null, "Alpha", 1f, 0f),
				ObjectAnimator.ofFloat(null, "translationX", 0f, 400f)
		);
		initAnimation();
	}

}

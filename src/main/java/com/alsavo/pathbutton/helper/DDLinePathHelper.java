/*
 * Animates a line of floating sub-buttons out from a controller button and back again.
 * SwitchPathMenu expects the controller to be the last view in the list. It leaves the controller
 * in place and gives every other view its own AnimatorSet, which moves, spins, fades and scales
 * that view while dimming or clearing the container background. The first toggle also rewrites
 * layout params through setSubLayoutParams. The isOpen argument names the current state, so false
 * plays the opening animation and true plays the closing one.
 */
package com.alsavo.pathbutton.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import java.util.List;

public class DDLinePathHelper implements DDIPathHelper {
	/**
	 * Direction of the line in degrees, measured clockwise from straight up on screen: 0 sends
	 * views upward, 90 to the right, 180 downward.
	 */
	private float startAngle;
	private float line;
	private float mGap;
	private int animatorStyle;
	private int mainAnimatorStyle;
	/**
	 * Makes setSubLayoutParams rewrite the container and child layout params only on the first
	 * toggle that gets past the size checks.
	 */
	private boolean isFirstOpen = true;

	public DDLinePathHelper(Builder builder) {
		this.startAngle = builder.startAngle;
		this.line = builder.line;
		this.mGap = builder.mGap;
		this.animatorStyle = builder.animatorStyle;
		this.mainAnimatorStyle = builder.mainAnimatorStyle;
	}

	@Override
	public void SwitchPathMenu(final Context context, final boolean isOpen, FrameLayout mContainer,
			List<View> mSubFuncViews) {
		if (mSubFuncViews == null || mSubFuncViews.size() == 0) {
			return;
		}
		// A list holding only the controller has nothing to move, so neither the layout change nor
		// any animation happens.
		if (mSubFuncViews.size() == 1) {
			return;
		}
		setSubLayoutParams(mContainer, mSubFuncViews);
		// The last element is the controller and is excluded here; it only receives the optional
		// rotation animator.
		for (int i = 0; i < mSubFuncViews.size() - 1; i++) {
			mSubFuncViews.get(i).setVisibility(View.VISIBLE);
			// The offset grows with the index, so view 0 sits one gap from the controller. With
			// startAngle 0 and mGap 100, view 2 ends at (0, -300), straight up; with startAngle 90
			// it ends at (300, 0).
			float translationX = (float) (mGap * (i + 1) * Math.sin((startAngle * Math.PI) / 180));
			float translationY = (float) (mGap * (i + 1) * Math.cos((startAngle * Math.PI) / 180));
			float fromX = 0;
			float fromY = 0;
			float toX = 0;
			float toY = 0;
			ObjectAnimator animator = null;// 动画
			ObjectAnimator alpha = null;// 动画
			ObjectAnimator scaleX = null;// 动画
			ObjectAnimator scaleY = null;// 动画
			ObjectAnimator mainAnimator = null;
			ObjectAnimator mbackgroundColor = null;
			AnimatorSet animSet = new AnimatorSet();// 动画集合

			if (!isOpen) {
				// 展开：从原点移动到目标位置
				toX = translationX;
				// Screen Y grows downward, so the cosine term is negated to make angle 0 point up.
				toY = 0 - translationY;
				animator = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "rotation", 360, 0);// 自转360度
				alpha = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "alpha", 0.0f, 1);// 透明度
				scaleX = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "scaleX", 0.0f, 1);// X方向缩放
				scaleY = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "scaleY", 0.0f, 1);// Y方向缩放
				// Each sub-view's set carries its own controller rotation from 0 to 45 degrees,
				// and it is played only when mainAnimatorStyle is 1.
				mainAnimator = ObjectAnimator.ofFloat(mSubFuncViews.get(mSubFuncViews.size() - 1), "rotation", 0, 45);
				mbackgroundColor = ObjectAnimator.ofObject(mContainer, "backgroundColor", new TypeEvaluator() {
					public Object evaluate(float fraction, Object startValue, Object endValue) {
						// Interpolates each ARGB channel separately and linearly. At fraction 0.5
						// from 0x00000000 to 0x88000000, alpha becomes 0 + (int)(0.5 * 136) = 68,
						// giving 0x44000000. Masking after the shift makes the negative int
						// 0x88000000 read as channel value 136.
						int startA = (Integer) startValue >> 24 & 0xFF;
						int startR = (Integer) startValue >> 16 & 0xFF;
						int startG = (Integer) startValue >> 8 & 0xFF;
						int startB = (Integer) startValue & 0xFF;
						int endA = (Integer) endValue >> 24 & 0xFF;
						int endR = (Integer) endValue >> 16 & 0xFF;
						int endG = (Integer) endValue >> 8 & 0xFF;
						int endB = (Integer) endValue & 0xFF;
						return (startA + (int) (fraction * (endA - startA))) << 24
								| (startR + (int) (fraction * (endR - startR))) << 16
								| (startG + (int) (fraction * (endG - startG))) << 8
								| (startB + (int) (fraction * (endB - startB)));
					}
				}, 0x00000000// 透明黑
						, 0x88000000);// 不完全透明
				animSet.setDuration(100);
				// Nearer views start later. With three sub-views (list size 4), view 0 waits 30
				// ms, view 1 waits 20 ms and view 2, the farthest, waits 10 ms.
				animSet.setStartDelay((mSubFuncViews.size() - 1 - i) * 10);
				// 设置形状圆弧
				animSet.setInterpolator(new AccelerateDecelerateInterpolator());
			} else {
				// 收起：从目标位置移动回原点
				fromX = translationX;
				fromY = 0 - translationY;
				animator = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "rotation", 0, 360);// 自转360度
				alpha = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "alpha", 1, 0.0f);// 透明度
				scaleX = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "scaleX", 1, 0.0f);// X方向缩放
				scaleY = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "scaleY", 1, 0.0f);// Y方向缩放
				mainAnimator = ObjectAnimator.ofFloat(mSubFuncViews.get(mSubFuncViews.size() - 1), "rotation", 45, 0);
				mbackgroundColor = ObjectAnimator.ofObject(mContainer, "backgroundColor", new TypeEvaluator() {
					public Object evaluate(float fraction, Object startValue, Object endValue) {
						int startA = (Integer) startValue >> 24 & 0xFF;
						int startR = (Integer) startValue >> 16 & 0xFF;
						int startG = (Integer) startValue >> 8 & 0xFF;
						int startB = (Integer) startValue & 0xFF;
						int endA = (Integer) endValue >> 24 & 0xFF;
						int endR = (Integer) endValue >> 16 & 0xFF;
						int endG = (Integer) endValue >> 8 & 0xFF;
						int endB = (Integer) endValue & 0xFF;
						return (startA + (int) (fraction * (endA - startA))) << 24
								| (startR + (int) (fraction * (endR - startR))) << 16
								| (startG + (int) (fraction * (endG - startG))) << 8
								| (startB + (int) (fraction * (endB - startB)));
					}
				}, 0x88000000// 不完全透明
						, 0x00000000);// 透明黑
				// Closing has no stagger, so all views start together and each takes 200 ms.
				animSet.setDuration(200);
				animSet.setInterpolator(new AccelerateInterpolator());
			}
			// On open the views travel from the controller's spot (0, 0) to their line offset; on
			// close the same pair runs in reverse.
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "translationX", fromX, toX);// 横向坐标
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(mSubFuncViews.get(i), "translationY", fromY, toY);// 纵向坐标
			if (mainAnimatorStyle == 1) {
				animSet.playTogether(animatorX, animatorY, mainAnimator, alpha, scaleX, scaleY, animator,
						mbackgroundColor);
			} else {
				animSet.playTogether(animatorX, animatorY, alpha, scaleX, scaleY, animator, mbackgroundColor);
			}
			animSet.start();
		}
	}

	private void setSubLayoutParams(FrameLayout mContainer, List<View> mSubFuncViews) {
		// After the first run this returns at once, so later changes to the container's gravity or
		// margins are not copied again.
		if (!isFirstOpen) {
			return;
		}
		// The container and every view in the list must already carry FrameLayout.LayoutParams, or
		// these casts fail.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
		lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		// Every child, controller included, takes the container's gravity and margins, so the
		// buttons stay where the container sat once the container drops that offset.
		for (View view : mSubFuncViews) {
			FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) view.getLayoutParams();
			mlp.gravity = lp.gravity;
			mlp.leftMargin = lp.leftMargin;
			mlp.rightMargin = lp.rightMargin;
			mlp.topMargin = lp.topMargin;
			mlp.bottomMargin = lp.bottomMargin;
			view.setLayoutParams(mlp);
		}
		isFirstOpen = false;
		// The container then fills its parent with no margins, so its dimmed background covers the
		// whole parent.
		lp.leftMargin = 0;
		lp.topMargin = 0;
		lp.rightMargin = 0;
		lp.bottomMargin = 0;
		mContainer.setLayoutParams(lp);
	}

	public static class Builder {
		private float startAngle;
		private float line;
		private float mGap;
		private int animatorStyle;
		private int mainAnimatorStyle;

		/**
		 * 子选项起始点展开角度
		 */
		public Builder setStartAngle(float startAngle) {
			this.startAngle = startAngle;
			return this;
		}

		/**
		 * 子选项所在直线夹角
		 */
		public Builder setLine(float line) {
			this.line = line;
			return this;
		}

		/**
		 * 子选项之间的间距
		 */
		public Builder setmGap(float mGap) {
			this.mGap = mGap;
			return this;
		}

		/**
		 * 子选项动画风格
		 */
		public Builder setAnimatorStyle(int value) {
			this.animatorStyle = value;
			return this;
		}

		/**
		 * 控制按钮动画风格
		 * 
		 * @param value
		 *            1表示控制按钮旋转45度，其他值表示控制按钮不旋转
		 */
		public Builder setMainAnimatorStyle(int value) {
			this.mainAnimatorStyle = value;
			return this;
		}

		public DDLinePathHelper build() {
			return new DDLinePathHelper(this);
		}

	}
}

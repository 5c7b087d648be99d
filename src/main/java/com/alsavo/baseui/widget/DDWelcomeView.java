package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DDWelcomeView extends FrameLayout {
	private TextView tvCopyright;
	private OnVisibilityChange changeListener;

	public DDWelcomeView(Context context) {
		this(context, null);
	}

	public DDWelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		tvCopyright = new TextView(getContext());
		tvCopyright.setIncludeFontPadding(false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// 20dp is converted to pixels for the current density, e.g. 40 px at density 2.0.
		lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		addView(tvCopyright, lp);
	}

	/**
	 * 设置启动页的背景图片
	 * 
	 * @param resId
	 */
	public void setWelcomeImage(int resId) {
		setBackgroundResource(resId);
	}

	/**
	 * 设置启动页的背景图片
	 * 
	 * @param drawable
	 */
	@SuppressWarnings("deprecation")
	public void setWelcomeImage(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	/**
	 * 设置版权信息
	 * 
	 * @param copyright
	 */
	public void setCopyright(String copyright) {
		// A null or empty string hides the label instead of showing blank text.
		if (TextUtils.isEmpty(copyright)) {
			tvCopyright.setVisibility(View.GONE);
		} else {
			tvCopyright.setVisibility(View.VISIBLE);
			tvCopyright.setText(copyright);
		}
	}

	/**
	 * 设置版权Textview的文本大小
	 * 
	 * @param textSize
	 */
	public void setCopyRightTextSize(int textSize) {
		// TextView treats this size as sp.
		tvCopyright.setTextSize(textSize);
	}

	public void setCopyRightTextColor(int color) {
		tvCopyright.setTextColor(color);
	}

	/**
	 * @param animation
	 *            整体消失时的动画效果
	 */
	public void startDisappearAnim(Animation animation) {
		// Visibility becomes GONE before the animation starts. With a null animation, the listener
		// is never notified.
		setVisibility(View.GONE);
		if (animation != null) {
			long delayTime = animation.getDuration();
			// A duration of 0 or less becomes 500 ms, e.g. an animation built without a duration
			// runs for 500 ms.
			delayTime = delayTime <= 0 ? 500 : delayTime;
			animation.setDuration(delayTime);
			// This replaces any listener already on the animation, so only onDisappear is signaled
			// at the end.
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (changeListener != null) {
						changeListener.onDisappear();
					}
				}
			});
			startAnimation(animation);
		}
	}

	public void setOnVisibilityChange(OnVisibilityChange changeListener) {
		this.changeListener = changeListener;
	}

	public interface OnVisibilityChange {
		public void onDisappear();
	}
}

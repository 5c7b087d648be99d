/*
 * A pull-to-refresh header that holds a single sun icon and reports its height to the caller,
 * which resizes it while dragging. It starts at height 0 and STATE_NORMAL with the icon hidden,
 * and it spins the icon without end only while refreshing.
 */
package com.alsavo.app.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WeatherHeaderView extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private ImageView mImageView;
	private Animation mRotateAnim;
	private int mState = STATE_NORMAL;

	public WeatherHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public WeatherHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		setGravity(Gravity.CENTER);

		// Zero height keeps the header collapsed until setVisiableHeight opens it.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		setLayoutParams(params);

		mImageView = new ImageView(context);
		mImageView.setImageResource(R.drawable.icon_sun);
		mImageView.setVisibility(GONE);

		addView(mImageView);

		mRotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(2000);
		mRotateAnim.setInterpolator(new LinearInterpolator());
		mRotateAnim.setRepeatCount(RotateAnimation.INFINITE);
		mRotateAnim.setFillAfter(true);

	}

	/**
	 * Repeating the current state does nothing. Any change makes the icon visible, including a
	 * return to STATE_NORMAL. STATE_READY leaves any running rotation as it is.
	 */
	public void setState(int state) {
		if (state == mState)
			return;
		mImageView.setVisibility(VISIBLE);

		switch (state) {
		case STATE_NORMAL:
			mImageView.clearAnimation();
			break;
		case STATE_READY:
			break;
		case STATE_REFRESHING:
			mImageView.startAnimation(mRotateAnim);
			break;
		}
		mState = state;
	}

	/**
	 * Negative heights from an upward drag are clamped to 0.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}

	/**
	 * Returns the laid-out height, which can lag a value just passed to setVisiableHeight until
	 * the next layout pass.
	 */
	public int getVisiableHeight() {
		return getHeight();
	}

}

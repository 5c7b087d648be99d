/*
 * Base activity that places an MActionbar and a one-dp divider at the top of a FitSystemView root
 * and lays content set through setContentView underneath them. onCreate builds the root, bar and
 * divider, so subclasses must call setContentView only after super.onCreate. Both setContentView
 * overloads insert the content at child index 0, with a top margin of bar height plus divider.
 * Subclasses can turn the bar or divider off with needActionbar and showActionBarDivider, restyle
 * the bar in initActionBar, and react to horizontal swipes in right2Left and left2Right.
 */
package com.alsavo.manager.base.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.R;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.widget.FitSystemView;
import com.alsavo.manager.base.widget.MActionbar;

public class BaseActionBarActivity extends BaseActivity implements
		MActionbar.OnMenuClickListener {
	protected MActionbar actionBar;
	protected FrameLayout layout_2 = null;
	private int actionbarDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout_2 = getRootView();
		// Calls the framework's setContentView directly so the root itself becomes the window
		// content, bypassing this class's overrides.
		super.setContentView(layout_2);
		actionbarDivider = DDScreenUtils.dpToPx(1);

		// When needActionbar is false, actionBar stays null and content fills the root with no top
		// margin.
		if (needActionbar()) {
			actionBar = new MActionbar(this);

			actionBar.setMenuClickListener(this);

			// The bar is added before any content; content later goes in at index 0, so the bar is
			// drawn above it.
			layout_2.addView(actionBar);

			if (showActionBarDivider()) {
				View dividerView = new View(mContext);
				dividerView.setBackgroundColor(ContextCompat.getColor(mContext,
						R.color.actionbar_divider));

				FrameLayout.LayoutParams divider = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, actionbarDivider);
				// The divider sits directly under the bar.
				divider.topMargin = actionBar.getBarHeight();
				layout_2.addView(dividerView, divider);
			}
		}

		if (needActionbar()) {
			initActionBar();
		}
	}

	protected FrameLayout getRootView() {
		FitSystemView fitSystemView = new FitSystemView(this);
		return fitSystemView;
	}

	protected void initActionBar() {
		actionBar.setBackgroundColor(Color.WHITE);
		actionBar.setTitleColor(Color.BLACK);
		actionBar.setLeftView(getActionView(R.drawable.sl_white_navbar_back));
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// Inflated without a parent; the layout parameters are supplied by the View overload
		// instead.
		View view = getLayoutInflater().inflate(layoutResID, null);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {

		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (needActionbar()) {
			contentParams.topMargin = actionBar.getBarHeight();
			if (showActionBarDivider()) {
				contentParams.topMargin += actionbarDivider;
			}
		}
		// Content goes below the action bar and its divider
        layout_2.addView(view,0, contentParams);

	}

	@Override
	public void onMenuClick(int direction, View view) {
		switch (direction) {
		// Only the left item is handled, and it closes the activity; other ids are ignored.
		case MActionbar.LEFT_VIEW_ID: // left menu
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Coordinates in pixels of the last down and up events, kept between calls to
	 * dispatchTouchEvent.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;

	/**
	 * Sees every touch before the views do and never consumes it: the event is always passed on to
	 * super.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = ev.getX();
			y1 = ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			x2 = (int) ev.getX();
			y2 = (int) ev.getY();
			// A mostly horizontal move counts as a swipe
			if (Math.abs(y1 - y2) < 50 && (Math.abs(x1 - x2) > 200)) {
				// Example: down at (500, 300) and up at (250, 320) gives dy 20 < 50 and dx 250 >
				// 200, and since x1 > x2 this is a right-to-left swipe.
				if (x1 > x2) {
					right2Left();
				} else {
					left2Right();
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 向左滑动
	 */
	protected void right2Left() {

	}

	/**
	 * 向右滑动
	 */
	protected void left2Right() {

	}

	protected View getActionView(int resId) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(resId);
		// A 40 dp square with 10 dp padding on every side leaves 20 dp for the icon.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(40));
		int padding = ScreenUtil.dpToPx(10);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setLayoutParams(params);
		return imageView;
	}

	protected boolean needActionbar() {
		return true;
	}

	protected boolean showActionBarDivider() {
		return true;
	}

	/**
	 * Returns true once the activity is finishing; it does not test any reference for null.
	 */
	public boolean activityIsNULL() {
		return isFinishing() ? true : false;
	}

}

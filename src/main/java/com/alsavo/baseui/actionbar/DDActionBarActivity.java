/*
 * Builds an activity screen whose root FrameLayout holds a DDActionBar on top and one content view
 * drawn beneath it. onCreate creates the root through getRootView, installs it, adds the bar and
 * only then calls the initActionBar hook. Every setContentView overload funnels into
 * setContentView(View, boolean), which swaps the content view and, when asked, pushes it down by
 * the bar height. enabledActionBar shows or hides the bar and, for content placed below it, moves
 * the top margin to match. Outside debug builds, resume, pause and touch events are also reported
 * to Bugtags.
 */
package com.alsavo.baseui.actionbar;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bugtags.library.Bugtags;
import com.alsavo.base.DDBuildConfig;
import com.alsavo.baseui.base.DDBaseLogActivity;
import com.alsavo.baseui.widget.DDFitSystemView;

public class DDActionBarActivity extends DDBaseLogActivity implements DDActionBar.OnMenuClickListener {
	protected DDActionBar actionBar;
	/**
	 * 内容View
	 */
	private View contentView;
	/**
	 * Root created in onCreate; every content view and the action bar are children of it.
	 */
	protected FrameLayout layout_2 = null;
	/**
	 * Remembers the last placement choice so enabledActionBar knows whether the content's top
	 * margin follows the bar.
	 */
	private boolean isBelowActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout_2 = getRootView();
		// The superclass version is needed because this class's own setContentView(View) would
		// route the root into setContentView(View, boolean) and try to add layout_2 into itself.
		super.setContentView(layout_2);
		actionBar = new DDActionBar(this, null);
		actionBar.setMenuClickListener(this);
		layout_2.addView(actionBar);

		// Runs after the bar is attached, so subclass overrides can configure a bar that already
		// exists; subclasses must call setContentView only after super.onCreate, since placement
		// reads actionBar and layout_2.
		initActionBar();
	}

	/**
	 * 根布局默认为DDFitSystemView
	 */
	protected FrameLayout getRootView() {
		return new DDFitSystemView(this, null);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(layoutResID, true);
	}

	/**
	 * @param layoutResID
	 * @param bool
	 *            ：是否设置到ActionBar下边
	 */
	public void setContentView(int layoutResID, boolean bool) {
		View view = getLayoutInflater().inflate(layoutResID, null);
		setContentView(view, bool);
	}

	@Override
	public void setContentView(View contentView) {
		setContentView(contentView, true);
	}

	/**
	 * 将view添加到根布局最底层，bool为true时位于actionbar下边
	 * 
	 * @param view
	 * @param bool
	 *            ：是否设置到ActionBar下边
	 */
	public void setContentView(View view, boolean bool) {
		isBelowActionBar = bool;
		// Only one content view is kept: a second call removes the previous one before adding the
		// new one.
		if (this.contentView != null) {
			layout_2.removeView(this.contentView);
		}
		this.contentView = view;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (bool) {
			params.topMargin = actionBar.getBarHeight();
		}
		// Index 0 puts the content first in drawing order, so the action bar added in onCreate
		// stays on top; with bool true and a 45px bar, the content starts 45px down.
		layout_2.addView(view, 0, params);
	}

	public void enabledActionBar(boolean enabled) {
		// When the content overlaps the bar, no margin is touched and hiding the bar just uncovers
		// the content underneath.
		if (isBelowActionBar) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			layoutParams.topMargin = enabled ? actionBar.getBarHeight() : 0;
			contentView.setLayoutParams(layoutParams);
		}

		actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	protected void initActionBar() {

	}

	@Override
	public void onMenuClick(int viewId, View view) {
		// Only the bar's icon is handled, by closing the activity; other ids are ignored here and
		// are left to subclass overrides.
		switch (viewId) {
		case DDActionBar.ACTIONBAR_ICON:
			// 返回按钮
			finish();
			break;
		}
	}

	/**
	 * Activity是否为NULL
	 */
	public boolean activityIsNULL() {
		// 是否关闭或者是否处于正在关闭的状态
		return isFinishing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!DDBuildConfig.DEBUG) {
			Bugtags.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!DDBuildConfig.DEBUG) {
			Bugtags.onPause(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!DDBuildConfig.DEBUG) {
			Bugtags.onDispatchTouchEvent(this, ev);
		}

		return super.dispatchTouchEvent(ev);
	}
}

/*
 * Stand-in (sliding menu library): puts a SlidingMenu into a page's frame; the frame's own views
 * become the menu's content (on the window's background), and the page sets the menu (behind) view.
 */
package com.alsavo.app.submodules.sliding.lib.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.app.submodules.sliding.lib.SlidingMenu;

public class SlidingFragmentHelper {

	private final FrameLayout frame;
	private final FragmentActivity activity;
	private SlidingMenu slidingMenu;
	private View viewAbove;

	public SlidingFragmentHelper(FrameLayout frame, FragmentActivity activity) {
		this.frame = frame;
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
	}

	/** The page's content; when it is the frame itself, the frame's children are the content. */
	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		viewAbove = v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		FrameLayout content = new FrameLayout(activity);
		while (frame.getChildCount() > 0) {
			View child = frame.getChildAt(0);
			frame.removeViewAt(0);
			content.addView(child);
		}
		if (viewAbove != null && viewAbove != frame && viewAbove.getParent() == null) {
			content.addView(viewAbove);
		}
		// as the library does, the content gets the window's background, so the menu's does not show through it
		TypedArray window = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
		content.setBackgroundResource(window.getResourceId(0, 0));
		window.recycle();
		slidingMenu.setContent(content);
		frame.addView(slidingMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(View v) {
		slidingMenu.setMenu(v);
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}
}

/*
 * Stand-in (sliding menu library): the menu layer of SlidingMenu, holding the left menu and the
 * right (secondary) menu; one of them shows.
 */
package com.alsavo.app.submodules.sliding.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CustomViewBehind extends FrameLayout {

	private View menu;
	private View secondaryMenu;
	private boolean curSecondMenu;
	SlidingMenu.CanvasTransformer transformer;
	CustomViewAbove above;

	CustomViewBehind(Context context) {
		super(context);
	}

	void setMenu(View v) {
		if (menu != null) removeView(menu);
		menu = v;
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		showSecondary(curSecondMenu);
	}

	void setSecondaryMenu(View v) {
		if (secondaryMenu != null) removeView(secondaryMenu);
		secondaryMenu = v;
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		showSecondary(curSecondMenu || menu == null);
	}

	void showSecondary(boolean secondary) {
		curSecondMenu = secondary && secondaryMenu != null;
		if (menu != null) menu.setVisibility(curSecondMenu ? View.GONE : View.VISIBLE);
		if (secondaryMenu != null) secondaryMenu.setVisibility(curSecondMenu ? View.VISIBLE : View.GONE);
	}

	/** True when the right (secondary) menu is the one shown. */
	public boolean isCurSecondMenu() {
		return curSecondMenu;
	}

	/**
	 * The transformer gets only 0 or 1 from the content layer here, so a transformation of the
	 * menu layer jumps rather than following a drag.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (transformer != null && above != null) {
			canvas.save();
			transformer.transformCanvas(canvas, above.percentOpen());
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
	}
}

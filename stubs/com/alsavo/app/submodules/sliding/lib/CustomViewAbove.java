/*
 * Stand-in (sliding menu library): the content layer of SlidingMenu; draws through its transformer.
 */
package com.alsavo.app.submodules.sliding.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * Opening is either 0 or 1 here because there is no dragging, whereas the library reports
 * fractions while the menu slides.
 */
public class CustomViewAbove extends FrameLayout {

	private final SlidingMenu menu;
	/** 0 content, 1 menu, 2 secondary menu */
	int state;
	SlidingMenu.CanvasTransformer transformer;

	CustomViewAbove(Context context, SlidingMenu menu) {
		super(context);
		this.menu = menu;
	}

	public int getBehindWidth() {
		return menu.menuWidth(false);
	}

	public int getBehindSecondaryWidth() {
		return menu.menuWidth(true);
	}

	float percentOpen() {
		return state == 0 ? 0 : 1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (transformer != null) {
			canvas.save();
			transformer.transformCanvas(canvas, percentOpen());
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
	}
}

/*
 * Stand-in for the sliding menu library that the sub modules' sliding page uses (not in the repo, no
 * served package): a content layer above a left menu and a right (secondary) menu; showing a menu
 * moves the content aside by the menu's width. Only the members the page calls.
 */
package com.alsavo.app.submodules.sliding.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library, this stub has no touch dragging or scrolling: show moves the content layer
 * in a single jump, and the setters for shadow, fade, scroll scale and touch mode only store their
 * values.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** Draws the content or menu layer through a transformer, with the menu's open share (0..1). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final CustomViewBehind behind;
	private final CustomViewAbove above;
	private int mode = LEFT;
	private int behindOffset;
	private int secondaryOffset;
	private Drawable shadow, secondaryShadow, upShadow, downShadow;
	private int shadowWidth;
	private boolean fadeEnabled;
	private float behindScrollScale;
	private int touchModeAbove;

	public SlidingMenu(Context context) {
		super(context);
		behind = new CustomViewBehind(context);
		above = new CustomViewAbove(context, this);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public CustomViewAbove getCustomViewAbove() {
		return above;
	}

	public CustomViewBehind getCustomViewBehind() {
		return behind;
	}

	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content);
	}

	public void setMenu(View menu) {
		behind.setMenu(menu);
	}

	public void setSecondaryMenu(int layoutId) {
		behind.setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, behind, false));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setBehindSecondaryOffset(int offset) {
		secondaryOffset = offset;
	}

	int menuWidth(boolean secondary) {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - (secondary ? secondaryOffset : behindOffset));
	}

	public void showMenu() {
		show(1);
	}

	public void showSecondaryMenu() {
		show(2);
	}

	public void showContent() {
		show(0);
	}

	public void toggle() {
		if (above.state != 0) {
			showContent();
		} else if (mode == RIGHT) {
			showSecondaryMenu();
		} else {
			showMenu();
		}
	}

	/**
	 * Moves the content at once with setTranslationX and does not animate. For example, a
	 * SlidingMenu 1080 pixels wide with behind offset 200 shifts the content 880 pixels right when
	 * the left menu opens.
	 */
	private void show(int state) {
		above.state = state;
		behind.showSecondary(state == 2);
		above.setTranslationX(state == 1 ? menuWidth(false) : state == 2 ? -menuWidth(true) : 0);
		above.invalidate();
		behind.invalidate();
	}

	/** True while either menu is open. */
	public boolean isMenuShowing() {
		return above.state != 0;
	}

	public boolean isSecondaryMenuShowing() {
		return above.state == 2;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		above.transformer = transformer;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behind.transformer = transformer;
		behind.above = above;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowDrawable(Drawable d) {
		shadow = d;
	}

	public void setSecondaryShadowDrawable(Drawable d) {
		secondaryShadow = d;
	}

	public void setUpDownShadowDrawable(Drawable up, Drawable down) {
		upShadow = up;
		downShadow = down;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public void setShadowDrawablePadding(float top, float bottom) {
		if (shadow != null) {
			shadow.setBounds(0, (int) top, shadowWidth, (int) (getHeight() - bottom));
		}
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}
}

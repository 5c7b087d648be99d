/*
 * Static helpers that change a view's layout params and set them back on the view so the change
 * takes effect. Each helper returns without doing anything when the view is null, and the margin
 * and padding helpers do the same for null margins.
 */
package com.alsavo.utils.v3;

import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.v3.attribute.DDMargins;

/**
 * Sets a view's size, margins and padding from code; a view without layout params gets them.
 */
public class DDViewUtils {

	/**
	 * Width and height in pixels or MATCH_PARENT (-1) / WRAP_CONTENT (-2).
	 */
	public static void setViewSize(View view, int width, int height) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// A view that has no params yet gets new MarginLayoutParams with this size, so later
			// margin calls can apply to it.
			params = new ViewGroup.MarginLayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Applies the margins when the view's layout params take margins.
	 */
	public static void setViewMargins(View view, DDMargins margins) {
		if (view == null || margins == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// When there are no params, new MarginLayoutParams with full width and wrap-content
			// height are made to carry the margins.
			params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// When the parent's params do not take margins, nothing is changed.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
			view.setLayoutParams(params);
		}
	}

	public static void setViewPadding(View view, DDMargins padding) {
		if (view == null || padding == null) {
			return;
		}
		// Padding values are applied exactly as given, with no scaling.
		view.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
	}

	public static void requestLayoutViewMatchParent(View view) {
		setHeight(view, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public static void requestLayoutViewWrapContent(View view) {
		setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static void setHeight(View view, int height) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only the height changes and the width is kept; without params the view is just asked to
		// lay out again, and the height is not stored.
		if (params != null) {
			params.height = height;
			view.setLayoutParams(params);
		} else {
			view.requestLayout();
		}
	}
}

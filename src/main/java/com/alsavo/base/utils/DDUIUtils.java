/*
 * Shows or hides the soft keyboard for a view through InputMethodManager. Also tells whether a
 * touch lies outside an EditText, so the caller can close the keyboard.
 */
package com.alsavo.base.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class DDUIUtils {

	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftkeyboard(View view) {
		if (view == null) {
			return;
		}
		// The view is focused first, because the input method only shows for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** True when the touch falls outside the focused EditText, so the keyboard should close. */
	public static boolean isShouldHideInput(View view, MotionEvent event) {
		if (view instanceof EditText) {
			int[] location = { 0, 0 };
			view.getLocationInWindow(location);
			int left = location[0], top = location[1];
			// The bounds are strict. With left 100 and width 200, x of 100 or 300 counts as
			// outside and x of 150 counts as inside.
			return !(event.getX() > left && event.getX() < left + view.getWidth()
					&& event.getY() > top && event.getY() < top + view.getHeight());
		}
		return false;
	}
}

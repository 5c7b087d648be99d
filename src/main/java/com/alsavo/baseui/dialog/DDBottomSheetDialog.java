/*
 * Adapts the support library's BottomSheetDialog to IBottomDialog: each setter forwards to the
 * wrapped dialog and returns this for chaining, and get exposes the dialog itself. Setting the
 * content view also hooks the sheet's behavior, so hiding the sheet by swipe dismisses the dialog.
 */
package com.alsavo.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class DDBottomSheetDialog implements IBottomDialog {

	private final BottomSheetDialog mBottomSheetDialog;

	public DDBottomSheetDialog(Context context) {
		mBottomSheetDialog = new BottomSheetDialog(context);
	}

	@Override
	public IBottomDialog contentView(View view) {
		mBottomSheetDialog.setContentView(view);
		handleScrollEvent(view);
		return this;
	}


	@Override
	public IBottomDialog canceledOnTouchOutside(boolean flag) {
		mBottomSheetDialog.setCanceledOnTouchOutside(flag);
		return this;
	}

	@Override
	public IBottomDialog keyListener(DialogInterface.OnKeyListener backPressedListener) {
		mBottomSheetDialog.setOnKeyListener(backPressedListener);
		return this;
	}

	@Override
	public IBottomDialog show() {
		mBottomSheetDialog.show();
		return this;
	}

	@Override
	public void dismiss() {
		mBottomSheetDialog.dismiss();
	}

	@Override
	public Dialog get() {
		return mBottomSheetDialog;
	}

	/**
	 * Must run after setContentView, because only then is the view's parent the sheet container
	 * whose BottomSheetBehavior is fetched.
	 */
	private void handleScrollEvent(View view) {
		final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
		behavior.setBottomSheetCallback(
				new BottomSheetBehavior.BottomSheetCallback() {
					@Override
					public void onStateChanged(@NonNull View bottomSheet, int newState) {
						// A sheet swiped fully down is dismissed rather than left open but hidden.
						if (newState == BottomSheetBehavior.STATE_HIDDEN) {
							dismiss();
							return;
						}
						// Fixes drag when dialog is full
						try {
							// While dragging, if the content is a list already scrolled to its
							// last item, the sheet is put back to expanded. For example, a grid
							// menu of 12 entries showing entry 11 matches count - 1 = 11. Content
							// that is not a list throws a cast error, which is swallowed.
							if (newState == BottomSheetBehavior.STATE_DRAGGING) {
								FrameLayout frameLayout = (FrameLayout) bottomSheet;
								AbsListView listview = (AbsListView) frameLayout.getChildAt(0);
								if (listview.getLastVisiblePosition() == listview.getCount() - 1) {
									behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
								}
							}
						} catch (Exception ignored) {
						}
					}

					@Override
					public void onSlide(@NonNull View bottomSheet, float slideOffset) {

					}
				});
	}
}

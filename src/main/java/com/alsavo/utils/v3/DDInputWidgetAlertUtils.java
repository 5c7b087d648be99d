/*
 * Puts a given view into an AlertDialog with a title, a positive button and a negative button, and
 * returns the dialog already shown.
 */
package com.alsavo.utils.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows an input widget's edit view in a dialog with OK and cancel buttons.
 */
public class DDInputWidgetAlertUtils {

	/**
	 * Called when the positive button is pressed; the dialog stays open until the listener
	 * dismisses it.
	 */
	public interface OnAlertDialogOkListener {
		void onOK(Dialog dialog);
	}

	public static Dialog showCustomDialog(Context context, View contentView, String title, final OnAlertDialogOkListener listener) {
		// A view can have only one parent, so it is removed from any earlier parent first.
		if (contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(contentView)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", null)
				.create();
		// The dialog is shown before the button is looked up, because getButton finds the button
		// only after show.
		dialog.show();
		// Replacing the button's click handler stops the automatic dismiss, so the listener can
		// keep the dialog open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOK(dialog);
				} else {
					dialog.dismiss();
				}
			}
		});
		return dialog;
	}
}

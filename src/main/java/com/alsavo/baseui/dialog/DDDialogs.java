/*
 * Factory that returns a new wrapped dialog on each call, either a material dialog or a bottom
 * sheet.
 */
package com.alsavo.baseui.dialog;

import android.content.Context;

public class DDDialogs {

	public static IDialog newMaterialDialog(Context context) {
		return new IDialogProxy(new DDMaterialDialog(context));
	}

	public static IBottomDialog newBottomDialog(Context context) {
		return new IBottomDialogProxy(new DDBottomSheetDialog(context));
	}
}

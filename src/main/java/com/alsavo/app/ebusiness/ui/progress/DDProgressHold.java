/*
 * Keeps at most one progress dialog in a static field, so any screen can show it while a request
 * runs and any later caller can close it. Showing always dismisses the previous dialog first.
 */
package com.alsavo.app.ebusiness.ui.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alsavo.baseui.dialog.DDAlert;

/**
 * One progress dialog shared by the shop screens while a request runs.
 */
public class DDProgressHold {
    private static Dialog sDialog;

    public static void showLoading(Context context) {
        hideLoading();
        // A finishing activity or a non-activity context shows nothing, and the field stays null
        // after the hide above.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            sDialog = DDAlert.showAlertProgress((Activity) context);
        }
    }

    public static void hideLoading() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}

package com.alsavo.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builder-style contract for a bottom dialog. Setters return a dialog for chaining.
 */
public interface IBottomDialog {

    /**
     * it will set the content view of the dialog
     *
     * @param customV  the custom content view
     * @return this dialog
     */
    IBottomDialog contentView(View customV);

    IBottomDialog canceledOnTouchOutside(boolean outside);

    IBottomDialog keyListener(DialogInterface.OnKeyListener keyListener);

    IBottomDialog show();

    void dismiss();

    Dialog get();

}

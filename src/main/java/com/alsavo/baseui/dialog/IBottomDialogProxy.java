/*
 * Forwards every IBottomDialog call unchanged to the delegate given at construction and returns
 * whatever the delegate returns. A chain started on the proxy therefore continues on the
 * delegate's returned object, not on this proxy.
 */
package com.alsavo.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class IBottomDialogProxy implements IBottomDialog {
    /**
     * A null delegate makes every call throw NullPointerException.
     */
    private IBottomDialog mDelegate;

    public IBottomDialogProxy(IBottomDialog delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public IBottomDialog contentView(View customV) {
        return mDelegate.contentView(customV);
    }

    @Override
    public IBottomDialog canceledOnTouchOutside(boolean outside) {
        return mDelegate.canceledOnTouchOutside(outside);
    }

    @Override
    public IBottomDialog keyListener(DialogInterface.OnKeyListener keyListener) {
        return mDelegate.keyListener(keyListener);
    }

    @Override
    public IBottomDialog show() {
        return mDelegate.show();
    }

    @Override
    public void dismiss() {
        mDelegate.dismiss();
    }

    @Override
    public Dialog get() {
        return mDelegate.get();
    }
}

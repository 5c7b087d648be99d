/*
 * Implements IDialog purely by delegation. Each method calls the same-named method on the
 * constructor's delegate with the same arguments and returns the delegate's result. The proxy
 * holds no settings and adds no behaviour, so all state, such as builder values and the built
 * dialog, lives in the delegate. Because the setters return the delegate's return value, a chain
 * started on the proxy continues on whatever the delegate returns. For DDMaterialDialog that is
 * the DDMaterialDialog itself, so later calls in the chain skip the proxy.
 */
package com.alsavo.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class IDialogProxy implements IDialog {
    /**
     * All calls go through this field. If it is null, each method throws NullPointerException on
     * first use.
     */
    private IDialog mDelegate;

    public IDialogProxy(IDialog delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public IDialog title(@StringRes int titleRes) {
        // The resource id is passed through unresolved; the delegate decides how it becomes text.
        return mDelegate.title(titleRes);
    }

    @Override
    public IDialog title(@NonNull CharSequence title) {
        return mDelegate.title(title);
    }

    @Override
    public IDialog titleGravity(@GravityScope int gravity) {
        return mDelegate.titleGravity(gravity);
    }

    @Override
    public IDialog content(@StringRes int contentRes) {
        return mDelegate.content(contentRes);
    }

    @Override
    public IDialog content(@NonNull CharSequence content) {
        return mDelegate.content(content);
    }

    @Override
    public IDialog contentGravity(@GravityScope int gravity) {
        // The gravity int is passed through as given; the delegate decides what values outside
        // GRAVITY_START and GRAVITY_CENTER mean.
        return mDelegate.contentGravity(gravity);
    }

    @Override
    public IDialog contentColor(@ColorInt int color) {
        return mDelegate.contentColor(color);
    }

    @Override
    public IDialog contentTxtSize(int contentTxtSize) {
        // Forwarded as given. Whether and when the size applies depends on the delegate, which for
        // DDMaterialDialog means only at its next show().
        return mDelegate.contentTxtSize(contentTxtSize);
    }

    @Override
    public IDialog negativeColor(@NonNull ColorStateList colorStateList) {
        return mDelegate.negativeColor(colorStateList);
    }

    @Override
    public IDialog negativeColor(@ColorInt int color) {
        return mDelegate.negativeColor(color);
    }

    @Override
    public IDialog negativeText(@StringRes int negativeTextRes) {
        return mDelegate.negativeText(negativeTextRes);
    }

    @Override
    public IDialog negativeText(@NonNull CharSequence negativeText) {
        return mDelegate.negativeText(negativeText);
    }

    @Override
    public IDialog onNegative(@NonNull SingleButtonCallback callback) {
        // The callback is registered on the delegate directly, so the Dialog passed to it is the
        // one the delegate built, not anything held by the proxy.
        return mDelegate.onNegative(callback);
    }

    @Override
    public IDialog onPositive(@NonNull SingleButtonCallback callback) {
        return mDelegate.onPositive(callback);
    }

    @Override
    public IDialog positiveColor(@NonNull ColorStateList colorStateList) {
        return mDelegate.positiveColor(colorStateList);
    }

    @Override
    public IDialog positiveColor(@ColorInt int color) {
        return mDelegate.positiveColor(color);
    }

    @Override
    public IDialog positiveText(@StringRes int positiveTextRes) {
        return mDelegate.positiveText(positiveTextRes);
    }

    @Override
    public IDialog positiveText(@NonNull CharSequence positiveText) {
        return mDelegate.positiveText(positiveText);
    }

    @Override
    public IDialog customView(@LayoutRes int res) {
        return mDelegate.customView(res);
    }

    @Override
    public IDialog customView(@NonNull View customV) {
        return mDelegate.customView(customV);
    }

    @Override
    public IDialog canceledOnTouchOutside(boolean outside) {
        return mDelegate.canceledOnTouchOutside(outside);
    }

    @Override
    public IDialog keyListener(DialogInterface.OnKeyListener keyListener) {
        return mDelegate.keyListener(keyListener);
    }

    @Override
    public IDialog progress() {
        return mDelegate.progress();
    }

    @Override
    public IDialog progressIndeterminateStyle(boolean isIndeterminate) {
        return mDelegate.progressIndeterminateStyle(isIndeterminate);
    }

    @Override
    public IDialog adapter(@NonNull RecyclerView.Adapter<?> adapter) {
        return mDelegate.adapter(adapter);
    }

    @Override
    public IDialog show() {
        // The proxy keeps no dialog of its own, so show(), dismiss() and get() all act on the
        // dialog held by the delegate.
        return mDelegate.show();
    }

    @Override
    public void dismiss() {
        mDelegate.dismiss();
    }

    @Override
    public Dialog get() {
        // Returns whatever the delegate holds; for DDMaterialDialog that is null before its first
        // show().
        return mDelegate.get();
    }
}

package com.alsavo.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Builder-style dialog contract: setters return a dialog for chaining, show() displays it, and
 * get() exposes the platform Dialog.
 */
public interface IDialog {
    /**
     * Passed as `which` to SingleButtonCallback.onClick.
     */
    public static final int DIALOG_ACTION_NEGATIVE = 0;
    public static final int DIALOG_ACTION_POSITIVE = 1;
    /**
     * Accepted by titleGravity and contentGravity.
     */
    public static final int GRAVITY_START = 0;
    public static final int GRAVITY_CENTER = 1;

    /**
     * Source retention means these are lint checks only; any int still compiles and is passed at
     * runtime.
     */
    @IntDef({GRAVITY_START, GRAVITY_CENTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GravityScope {
    }

    @IntDef({DIALOG_ACTION_NEGATIVE, DIALOG_ACTION_POSITIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogActionScope {
    }

    public interface SingleButtonCallback {
        /**
         * Invoked when an action button is pressed.
         *
         * @param dialog The {@link Dialog} instance that was interacted with.
         * @param which  The action that was triggered.
         */
        void onClick(@NonNull Dialog dialog, @DialogActionScope int which);
    }

    /**
     * it will set the title with the string resource
     *
     * @param titleRes the title string resource
     * @return this dialog
     */
    public abstract IDialog title(@StringRes int titleRes);

    /**
     * it will set the title with the title
     *
     * @param title the dialog title
     * @return this dialog
     */
    public abstract IDialog title(@NonNull CharSequence title);

    /**
     * it will set the title gravity with the gravity
     *
     * @param gravity you can set gravity start or gravity center
     * @return this dialog
     */
    public abstract IDialog titleGravity(@GravityScope int gravity);

    /**
     * it will set the dialog content with the resource
     *
     * @param contentRes the dialog content string res
     * @return this dialog
     */
    public abstract IDialog content(@StringRes int contentRes);

    /**
     * it will set the content with string
     *
     * @param content the content need to set
     * @return this dialog
     */
    public abstract IDialog content(@NonNull CharSequence content);


    /**
     * Sets content alignment; takes GRAVITY_START or GRAVITY_CENTER.
     */
    public abstract IDialog contentGravity(@GravityScope int gravity);


    /**
     * it will set the content color with the color
     *
     * @param color  the color value
     * @return this dialog
     */
    public abstract IDialog contentColor(@ColorInt int color);

    /**
     * Sets the content text size.
     */
    public abstract IDialog contentTxtSize(int contentTxtSize);

    /**
     * it will set the negative button color by colorstatelist
     *
     * @param colorStateList the colorstatelist will set to the button color
     * @return this dialog
     */
    public abstract IDialog negativeColor(@NonNull ColorStateList colorStateList );

    /**
     * it will set the negative button color with the color value
     *
     * @param color the color value
     * @return this dialog
     */
    public abstract IDialog negativeColor(@ColorInt int color);

    /**
     * it will set the negative button(Cancel button) text
     *
     * @param negativeTextRes the button text resource id
     * @return this dialog
     */
    public abstract IDialog negativeText(@StringRes int negativeTextRes);

    /**
     * it will set the negative button(cancel button) text with text
     *
     * @param negativeText the text of the button will set
     * @return this dialog
     */
    public abstract IDialog negativeText(@NonNull CharSequence negativeText);

    /**
     * sets the click callback of the negative button
     *
     * @param callback
     */
    public abstract IDialog onNegative(final @NonNull SingleButtonCallback callback);

    /**
     * sets the click callback of the positive button
     */
    public abstract IDialog onPositive(final @NonNull SingleButtonCallback callback);

    /**
     * @param colorStateList the colorstatelist used to set the positive button color
     * @return this dialog
     */
    public abstract IDialog positiveColor(@NonNull ColorStateList colorStateList);

    /**
     * @param color the positive button will be use this color
     * @return this dialog
     */
    public abstract IDialog positiveColor(@ColorInt int color);

    /**
     * @param positiveTextRes the text resource displayed on the positive button
     * @return this dialog
     */
    public abstract IDialog positiveText(@StringRes int positiveTextRes);

    /**
     * @param positiveText the positive text can be any character
     * @return this dialog
     */
    public abstract IDialog positiveText(@NonNull CharSequence positiveText);

    /**
     * it will set the custom layout of the dialog
     *
     * @param res the custom layout resource
     * @return this dialog
     */
    public abstract IDialog customView(@LayoutRes int res);

    /**
     * it will set the custom view of the dialog
     *
     * @param customV the custom view
     * @return this dialog
     */
    public abstract IDialog customView(@NonNull View customV);

    public abstract IDialog canceledOnTouchOutside(boolean outside);

    public abstract IDialog keyListener(DialogInterface.OnKeyListener keyListener);

    /**
     * Turns the dialog into a progress dialog.
     */
    public abstract IDialog progress();

    public abstract IDialog progressIndeterminateStyle(boolean isIndeterminate);

    /**
     * Shows the adapter's items as a list in the dialog.
     */
    public abstract IDialog adapter(@NonNull RecyclerView.Adapter<?> adapter);

    /**
     * Displays the dialog and returns a dialog for further calls.
     */
    public abstract IDialog show();

    public abstract void dismiss();

    /**
     * Returns the shown platform Dialog.
     */
    public abstract Dialog get();

}

/*
 * Adapts the IDialog chaining interface onto the MaterialDialog library's builder: each setter
 * hands its value to one builder kept for the object's whole life and returns this so calls can be
 * chained. show() builds a MaterialDialog from the builder's current state, applies the stored
 * content text size, passes the title, content and both action button views to
 * DDTextUtils.excludeFontPadding, and displays the dialog. The built dialog is kept so that
 * dismiss(), get() and the button callbacks can reach it; until show() first runs, get() returns
 * null. Button callbacks are wrapped so the caller receives the built Dialog and this interface's
 * own action constant rather than the library's DialogAction.
 */
package com.alsavo.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alsavo.baseui.utils.DDTextUtils;

public class DDMaterialDialog implements IDialog {
    /**
     * Collects every setting. Each call to show() builds a new MaterialDialog from whatever the
     * builder holds at that moment.
     */
    private final MaterialDialog.Builder mBuilder;
    /**
     * Null until show() runs, then replaced by the newest built dialog on every show(). dismiss()
     * and get() reach only that newest one.
     */
    private MaterialDialog mMaterialDialog;
    private Context mContext;
    /**
     * -1 means unset. The size is kept here rather than on the builder because it can only be
     * applied to the content view after build.
     */
    private int mContentTxtSize = -1;

    public DDMaterialDialog(Context context) {
        this.mContext = context;
        this.mBuilder = new MaterialDialog.Builder(context);
    }

    @Override
    public IDialog title(@StringRes int titleRes) {
        // Resolves the resource through the context and then calls the CharSequence overload, so
        // both overloads end in the same builder call.
        title(mContext.getText(titleRes));
        return this;
    }

    @Override
    public IDialog title(@NonNull CharSequence title) {
        mBuilder.title(title);
        return this;
    }

    @Override
    public IDialog titleGravity(@GravityScope int gravity) {
        // Only GRAVITY_START maps to START; any other int, for example 5, falls through to CENTER.
        mBuilder.titleGravity(gravity == IDialog.GRAVITY_START ? GravityEnum.START : GravityEnum.CENTER);
        return this;
    }

    @Override
    public IDialog content(@StringRes int contentRes) {
        content(mContext.getText(contentRes));
        return this;
    }

    @Override
    public IDialog content(@NonNull CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    @Override
    public IDialog contentGravity(@GravityScope int gravity) {
        mBuilder.contentGravity(gravity == IDialog.GRAVITY_START ? GravityEnum.START : GravityEnum.CENTER);
        return this;
    }

    @Override
    public IDialog contentColor(@ColorInt int color) {
        mBuilder.contentColor(color);
        return this;
    }

    @Override
    public IDialog contentTxtSize(int size) {
        // Only stored here, and takes effect at the next show(). Values of zero or less leave the
        // library's default size.
        this.mContentTxtSize = size;
        return this;
    }

    @Override
    public IDialog negativeColor(@NonNull ColorStateList colorStateList) {
        mBuilder.negativeColor(colorStateList);
        return this;
    }

    @Override
    public IDialog negativeColor(@ColorInt int color) {
        mBuilder.negativeColor(color);
        return this;
    }

    @Override
    public IDialog negativeText(@StringRes int negativeTextRes) {
        // Returns the CharSequence overload's result, which is this.
        return negativeText(mContext.getText(negativeTextRes));
    }

    @Override
    public IDialog negativeText(@NonNull CharSequence negativeText) {
        mBuilder.negativeText(negativeText);
        return this;
    }

    @Override
    public IDialog onNegative(final @NonNull IDialog.SingleButtonCallback callback) {
        mBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                // The library's dialog and which arguments are ignored. The caller gets get(),
                // meaning the dialog from the latest show(), and always DIALOG_ACTION_NEGATIVE.
                callback.onClick(get(), IDialog.DIALOG_ACTION_NEGATIVE);
            }
        });
        return this;
    }

    @Override
    public IDialog onPositive(final @NonNull IDialog.SingleButtonCallback callback) {
        mBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                // As with onNegative, the caller gets the latest built dialog and always
                // DIALOG_ACTION_POSITIVE.
                callback.onClick(get(), IDialog.DIALOG_ACTION_POSITIVE);
            }
        });
        return this;
    }

    @Override
    public IDialog positiveColor(@NonNull ColorStateList colorStateList) {
        mBuilder.positiveColor(colorStateList);
        return this;
    }

    @Override
    public IDialog positiveColor(@ColorInt int color) {
        mBuilder.positiveColor(color);
        return this;
    }

    @Override
    public IDialog positiveText(@StringRes int positiveTextRes) {
        return positiveText(mContext.getText(positiveTextRes));
    }

    @Override
    public IDialog positiveText(@NonNull CharSequence positiveText) {
        mBuilder.positiveText(positiveText);
        return this;
    }

    @Override
    public IDialog customView(@LayoutRes int res) {
        mBuilder.customView(res, true);
        return this;
    }

    @Override
    public IDialog customView(@NonNull View customV) {
        mBuilder.customView(customV, true);
        return this;
    }

    @Override
    public IDialog canceledOnTouchOutside(boolean outside) {
        mBuilder.canceledOnTouchOutside(outside);
        return this;
    }

    @Override
    public IDialog keyListener(DialogInterface.OnKeyListener keyListener) {
        mBuilder.keyListener(keyListener);
        return this;
    }

    @Override
    public IDialog progress() {
        // Marks the dialog as indeterminate progress, with 0 passed as the maximum.
        mBuilder.progress(true, 0);
        return this;
    }

    @Override
    public IDialog progressIndeterminateStyle(boolean indeterminate) {
        mBuilder.progressIndeterminateStyle(indeterminate);
        return this;
    }

    @Override
    public IDialog adapter(@NonNull RecyclerView.Adapter<?> adapter) {
        // The second builder argument is passed as null, leaving that part to the library's
        // default.
        mBuilder.adapter(adapter, null);
        return this;
    }

    @Override
    public IDialog show() {
        mMaterialDialog = mBuilder.build();
        // The content view is checked for null before resizing. The size is applied through
        // TextView.setTextSize, which takes scaled pixels: contentTxtSize(16) gives 16sp, while
        // the default -1 skips this step.
        if (mMaterialDialog.getContentView() != null && mContentTxtSize > 0) {
            mMaterialDialog.getContentView().setTextSize(mContentTxtSize);
        }
        // This runs after build and before show, so the four views are adjusted before they are
        // first drawn.
        DDTextUtils.excludeFontPadding(mMaterialDialog.getContentView(), mMaterialDialog.getTitleView(), mMaterialDialog.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE), mMaterialDialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        mMaterialDialog.show();
        return this;
    }

    @Override
    public void dismiss() {
        // Calling dismiss() before any show() does nothing.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
    }

    @Override
    public Dialog get() {
        return mMaterialDialog;
    }

}

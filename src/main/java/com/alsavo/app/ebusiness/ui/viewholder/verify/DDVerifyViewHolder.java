package com.alsavo.app.ebusiness.ui.viewholder.verify;

import android.content.Context;

import com.alsavo.app.ebusiness.callback.DDVerifyVHValuePrepareListener;
import com.alsavo.app.ebusiness.ui.viewholder.DDViewHolder;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.ebusiness.R;

/**
 * A form part that checks its input (verify) and hands on its value (getValue); prepareValue first readies the
 * value (by default it is ready at once).
 */
public abstract class DDVerifyViewHolder extends DDViewHolder {
    protected DDVerifyVHValuePrepareListener mValuePrepareListener;

    public DDVerifyViewHolder(Context context) {
        super(context);
    }

    public abstract boolean verify();

    public abstract String getValue();

    public void prepareValue(DDVerifyVHValuePrepareListener listener) {
        mValuePrepareListener = listener;
        onPrepared();
    }

    /** The value is ready: tells the listener. */
    protected void onPrepared() {
        if (mValuePrepareListener != null) {
            mValuePrepareListener.onPrepared(this);
        }
    }

    protected void onPrepareFail(String message) {
        if (mValuePrepareListener != null) {
            mValuePrepareListener.onPrepareFail(message);
        }
    }

    public void toastVerifyError(String name) {
        DDToast.showToast(getContext().getString(R.string.eb_verify_error, name));
    }

    public void toastVerifyEmpty(String name) {
        DDToast.showToast(getContext().getString(R.string.eb_verify_empty, name));
    }
}

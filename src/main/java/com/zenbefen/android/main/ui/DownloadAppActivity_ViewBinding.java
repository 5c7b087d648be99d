/*
 * Fills DownloadAppActivity's two TextView fields from a root view and clears them again on
 * unbind. The constructor keeps the target so unbind can null the same fields.
 */
package com.zenbefen.android.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class DownloadAppActivity_ViewBinding<T extends DownloadAppActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DownloadAppActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup requires the id to exist and to be a TextView; the quoted field name is used
        // in the error message if it is not.
        target.tv_download_test = Utils.findRequiredViewAsType(source, R.id.tv_download_test, "field 'tv_download_test'", TextView.class);
        target.tv_download_publish = Utils.findRequiredViewAsType(source, R.id.tv_download_publish, "field 'tv_download_publish'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once: it clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_download_test = null;
        target.tv_download_publish = null;

        this.target = null;
    }
}

/*
 * Binds QRCodeActivity's pager and tab strip by view id from a source view, failing when either is
 * missing or of the wrong type, and clears both fields on unbind. unbind works once; a second call
 * throws because target is already null.
 */
package com.zenbefen.android.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.widget.DDViewPager;

public class QRCodeActivity_ViewBinding<T extends QRCodeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public QRCodeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.qr_pager = Utils.findRequiredViewAsType(source, R.id.qr_pager, "field 'qr_pager'", DDViewPager.class);
        target.qr_tab = Utils.findRequiredViewAsType(source, R.id.qr_tab, "field 'qr_tab'", DDPagerTabStrip.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.qr_pager = null;
        target.qr_tab = null;

        this.target = null;
    }
}

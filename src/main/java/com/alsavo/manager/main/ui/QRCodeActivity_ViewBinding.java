/*
 * Binds the pager and tab strip of QRCodeActivity to their views and later clears them. The
 * constructor finds each view by id in the source view and assigns it to the target's field.
 * unbind sets both fields back to null and drops the target, so it throws if called a second time.
 */
package com.alsavo.manager.main.ui;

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

        // Fails, naming the quoted field, if the id is absent or the view is not of the expected
        // type.
        target.qr_pager = Utils.findRequiredViewAsType(source, R.id.qr_pager, "field 'qr_pager'", DDViewPager.class);
        target.qr_tab = Utils.findRequiredViewAsType(source, R.id.qr_tab, "field 'qr_tab'", DDPagerTabStrip.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target becomes null after the first unbind, so this rejects a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.qr_pager = null;
        target.qr_tab = null;

        this.target = null;
    }
}

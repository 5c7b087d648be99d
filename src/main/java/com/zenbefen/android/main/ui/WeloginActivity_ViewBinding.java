/*
 * Butter Knife binding for WeloginActivity. The constructor looks up the four views by id, stores
 * them in the activity's fields and sets one shared listener on the three buttons. unbind undoes
 * both and may be called only once.
 */
package com.zenbefen.android.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;

/**
 * Binds the message text and the three buttons of WeloginActivity; all three clicks go to onClick.
 */
public class WeloginActivity_ViewBinding<T extends WeloginActivity> implements Unbinder {
    protected T target;
    private View[] clickViews;

    @UiThread
    public WeloginActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has a different type.
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        target.btnLogoff = Utils.findRequiredViewAsType(source, R.id.btn_logoff, "field 'btnLogoff'", Button.class);
        clickViews = new View[]{target.btnLogin, target.btnCancel, target.btnLogoff};
        // One debouncing listener serves all three buttons, so a click that arrives before the
        // main thread has re-enabled clicks after the previous one is dropped.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        for (View v : clickViews) {
            v.setOnClickListener(listener);
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        for (View v : clickViews) {
            // Removing the listeners drops the views' references to the activity held through
            // target.
            v.setOnClickListener(null);
        }
        target.tvMsg = null;
        target.btnLogin = null;
        target.btnCancel = null;
        target.btnLogoff = null;
        this.target = null;
    }
}

/*
 * Binds HomeActivity's four TextViews and its menu RecyclerView from the layout into its fields,
 * and sets them back to null in unbind.
 */
package com.alsavo.manager.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public HomeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view is not of the given class, and the
        // error names the field.
        target.activeTodayNum = Utils.findRequiredViewAsType(source, R.id.home_active_today, "field 'activeTodayNum'", TextView.class);
        target.activeYstdayNum = Utils.findRequiredViewAsType(source, R.id.home_active_yesterday, "field 'activeYstdayNum'", TextView.class);
        target.registYstdayNum = Utils.findRequiredViewAsType(source, R.id.home_regist_yesterday, "field 'registYstdayNum'", TextView.class);
        target.registTotal = Utils.findRequiredViewAsType(source, R.id.home_regist_total, "field 'registTotal'", TextView.class);
        target.menuGrid = Utils.findRequiredViewAsType(source, R.id.home_menu_grid, "field 'menuGrid'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Only one unbind is allowed: target is set to null at the end, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.activeTodayNum = null;
        target.activeYstdayNum = null;
        target.registYstdayNum = null;
        target.registTotal = null;
        target.menuGrid = null;

        this.target = null;
    }
}

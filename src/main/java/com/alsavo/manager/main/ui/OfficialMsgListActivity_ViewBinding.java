/*
 * Binds the list layout and cover layer of OfficialMsgListActivity to their views and later clears
 * them. The constructor looks up each view by id in the source view and stores it on the target's
 * field. unbind sets both fields back to null and drops the target, so a binding can be cleared
 * only once.
 */
package com.alsavo.manager.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.widget.DDCoverLayer;

public class OfficialMsgListActivity_ViewBinding<T extends OfficialMsgListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public OfficialMsgListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the quoted field, if the id is missing or the view
        // has a different type.
        target.listviewLayout = Utils.findRequiredViewAsType(source, R.id.listviewlayout, "field 'listviewLayout'", ListViewLayout.class);
        target.coverLayer = Utils.findRequiredViewAsType(source, R.id.coverlayer_layout, "field 'coverLayer'", DDCoverLayer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listviewLayout = null;
        target.coverLayer = null;

        this.target = null;
    }
}

/*
 * Binds OfficialMsgListActivity's list layout and cover layer by id in the constructor;
 * ButterKnife's findRequiredViewAsType throws if either view is missing or has the wrong type.
 * unbind clears both fields and then the target.
 */
package com.zenbefen.android.main.ui;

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

    target.listviewLayout = Utils.findRequiredViewAsType(source, R.id.listviewlayout, "field 'listviewLayout'", ListViewLayout.class);
    target.coverLayer = Utils.findRequiredViewAsType(source, R.id.coverlayer_layout, "field 'coverLayer'", DDCoverLayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run once only: target is nulled at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listviewLayout = null;
    target.coverLayer = null;

    this.target = null;
  }
}

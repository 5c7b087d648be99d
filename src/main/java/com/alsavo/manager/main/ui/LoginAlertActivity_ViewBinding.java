/*
 * Binds LoginAlertActivity's change_user view to its userChange field and routes debounced clicks
 * on it to change. The view is kept so unbind can detach the listener, and unbind clears the field
 * and the target and throws if it is called again.
 */
package com.alsavo.manager.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class LoginAlertActivity_ViewBinding<T extends LoginAlertActivity> implements Unbinder {
  protected T target;

  private View view2131296477;

  @UiThread
  public LoginAlertActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookup: a layout without change_user makes binding fail rather than leave the field
    // null.
    view = Utils.findRequiredView(source, R.id.change_user, "field 'userChange' and method 'change'");
    target.userChange = Utils.castView(view, R.id.change_user, "field 'userChange'", TextView.class);
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userChange = null;

    view2131296477.setOnClickListener(null);
    view2131296477 = null;

    this.target = null;
  }
}

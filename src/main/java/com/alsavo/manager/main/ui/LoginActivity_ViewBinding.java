/*
 * Connects LoginActivity's annotated fields and click methods to the views of its inflated layout,
 * and later detaches them. The constructor looks each view up in source and assigns it to the
 * target. Required lookups fail if the view is missing, while the spinner lookup is optional and
 * may leave its field null. The login button and the third-party image get debounced click
 * listeners that call login and wxLogin, and their views are kept so unbind can remove those
 * listeners.
 */
package com.alsavo.manager.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.manager.main.views.DDSubmitButton;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View view2131296422;

  private View view2131296995;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginButton' and method 'login'");
    target.mLoginButton = Utils.castView(view, R.id.btn_login, "field 'mLoginButton'", DDSubmitButton.class);
    view2131296422 = view;
    // The debounced listener ignores rapid repeat taps, so one tap starts a single login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    target.thirdPlats = Utils.findRequiredViewAsType(source, R.id.third_plats_layout, "field 'thirdPlats'", LinearLayout.class);
    // Optional because only the debug layout contains the spinner.
    target.mSpPlatform = Utils.findOptionalViewAsType(source, R.id.sp_platform, "field 'mSpPlatform'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.img_wx_login, "field 'imgWxLogin' and method 'wxLogin'");
    target.imgWxLogin = Utils.castView(view, R.id.img_wx_login, "field 'imgWxLogin'", ImageView.class);
    view2131296995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wxLogin(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtUserName = null;
    target.mEtPassword = null;
    target.mLoginButton = null;
    target.thirdPlats = null;
    target.mSpPlatform = null;
    target.imgWxLogin = null;

    view2131296422.setOnClickListener(null);
    view2131296422 = null;
    view2131296995.setOnClickListener(null);
    view2131296995 = null;

    this.target = null;
  }
}

/*
 * Finds each of the activity's fifteen view fields in the source view by id and assigns it to the
 * target. Utils.findRequiredViewAsType throws if an id is absent or the view has the wrong type.
 * Views are added to clickViews as they are bound. Only after every lookup succeeds do they all
 * get one shared listener, so onViewClicked must tell them apart by the view passed in.
 */
package com.alsavo.manager.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds UserCenterActivity's views; the eight clickable ones all call onViewClicked. unbind()
 * reverses this and may run only once.
 */
public class UserCenterActivity_ViewBinding<T extends UserCenterActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  protected T target;

  /**
   * Exactly the views given the listener, so unbind removes it from those and no others.
   */
  private final List<View> clickViews = new ArrayList<>();

  @UiThread
  public UserCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One debouncing instance serves all clickable views, so a quick second tap on any of them is
    // dropped, not only on the same view.
    DebouncingOnClickListener clicker = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    target.mBtnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'mBtnLogout'", Button.class);
    clickViews.add(target.mBtnLogout);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    target.mTvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'mTvVersionCode'", TextView.class);
    target.mRlClearCache = Utils.findRequiredViewAsType(source, R.id.rl_clear_cache, "field 'mRlClearCache'", RelativeLayout.class);
    clickViews.add(target.mRlClearCache);
    target.mRlFeedback = Utils.findRequiredViewAsType(source, R.id.rl_feedback, "field 'mRlFeedback'", RelativeLayout.class);
    clickViews.add(target.mRlFeedback);
    target.mRlOfficialMsg = Utils.findRequiredViewAsType(source, R.id.rl_official_msg, "field 'mRlOfficialMsg'", RelativeLayout.class);
    clickViews.add(target.mRlOfficialMsg);
    target.mRlSwitchApp = Utils.findRequiredViewAsType(source, R.id.rl_switch_app, "field 'mRlSwitchApp'", RelativeLayout.class);
    clickViews.add(target.mRlSwitchApp);
    target.mRlUpdate = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'mRlUpdate'", RelativeLayout.class);
    clickViews.add(target.mRlUpdate);
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    // The check box is bound but not added to clickViews, so it gets no click listener from this
    // class.
    target.mCbPreviewPush = Utils.findRequiredViewAsType(source, R.id.cb_preview_push, "field 'mCbPreviewPush'", CheckBox.class);
    target.mTvHelp = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'mTvHelp'", TextView.class);
    clickViews.add(target.mTvHelp);
    target.mTvQrCode = Utils.findRequiredViewAsType(source, R.id.tv_qr_code, "field 'mTvQrCode'", TextView.class);
    clickViews.add(target.mTvQrCode);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", CoordinatorLayout.class);
    // Listeners are attached last, so a failed lookup above throws before any view holds a
    // listener that points at the target.
    for (View view : clickViews) {
      view.setOnClickListener(clicker);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Running unbind twice is an error, not a no-op, since the fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnLogout = null;
    target.mTvUserName = null;
    target.mIvAvatar = null;
    target.mTvAppVersion = null;
    target.mTvVersionCode = null;
    target.mRlClearCache = null;
    target.mRlFeedback = null;
    target.mRlOfficialMsg = null;
    target.mRlSwitchApp = null;
    target.mRlUpdate = null;
    target.mTvCacheSize = null;
    target.mCbPreviewPush = null;
    target.mTvHelp = null;
    target.mTvQrCode = null;
    target.mRoot = null;

    // Listeners are removed before the list is cleared, because the list is the only record of
    // which views received one.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews.clear();
    // Marks the binding as cleared and drops the reference, so the activity is no longer held
    // through this object.
    this.target = null;
  }
}

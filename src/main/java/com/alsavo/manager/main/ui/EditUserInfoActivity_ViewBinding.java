/*
 * Binds seven views of an EditUserInfoActivity layout into that activity's fields and clears them
 * again through ButterKnife's Unbinder contract. The constructor fills each field from the source
 * view, and unbind nulls the same fields and then the stored target, so one binding can be
 * released only once.
 */
package com.alsavo.manager.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class EditUserInfoActivity_ViewBinding<T extends EditUserInfoActivity> implements Unbinder {
    protected T target;

    @UiThread
    public EditUserInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: Utils.findRequiredViewAsType fails if the id is missing from
        // source or the view is not of the given class, and the quoted field name appears in that
        // error.
        target.userHeadImg = Utils.findRequiredViewAsType(source, R.id.user_center_head_img, "field 'userHeadImg'", ImageView.class);
        target.chosePic = Utils.findRequiredViewAsType(source, R.id.iv_choose_pic, "field 'chosePic'", ImageView.class);
        target.userCenterLayout = Utils.findRequiredViewAsType(source, R.id.setting_user_center, "field 'userCenterLayout'", RelativeLayout.class);
        target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'etOldPassword'", EditText.class);
        target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
        target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'etConfirmPassword'", EditText.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userHeadImg = null;
        target.chosePic = null;
        target.userCenterLayout = null;
        target.etOldPassword = null;
        target.etNewPassword = null;
        target.etConfirmPassword = null;
        target.scrollView = null;

        this.target = null;
    }
}

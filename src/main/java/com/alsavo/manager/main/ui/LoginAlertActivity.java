/*
 * Shows a notice page with an account-switch link. Tapping it logs the stored user off, resets the
 * data API holder, opens LoginActivity flagged with LOGIN_TYPE_QUIT and closes this page, so a
 * back press on the login screen exits the app.
 */
package com.alsavo.manager.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alsavo.app.R;
import com.alsavo.manager.base.ui.BaseActivity;
import com.alsavo.manager.context.DataApiHolder;
import com.zenbefen.android.main.UserSharedPreference;

/**
 * 登录提示页，可切换账号
 */
public class LoginAlertActivity extends BaseActivity {
    @BindView(R.id.change_user)
    TextView userChange;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_alert);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.change_user)
    void change(View view) {
        UserSharedPreference.getSp().logoff();
        DataApiHolder.reset();
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // The QUIT flag makes back on the login screen exit the app instead of returning here,
        // since this page finishes right after.
        intent.putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.LOGIN_TYPE_QUIT);
        startActivity(intent);
        finish();
    }
}

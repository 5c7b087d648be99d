/*
 * Shows a confirmation screen for logging in to the web version. It reads a "url" extra, logs it
 * and shows a fixed message. The login, cancel and logoff buttons share one ButterKnife click
 * handler that dispatches on the view id. Cancel closes the screen, and login disables the login
 * and cancel buttons.
 */
package com.zenbefen.android.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alsavo.app.R;
import com.alsavo.base.log.MLog;
import com.alsavo.manager.base.ui.BaseActionBarActivity;

public class WeloginActivity extends BaseActionBarActivity {
    static int i = 0;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_logoff)
    Button btnLogoff;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_weblogin);
        // Binding has to follow setContentView so the four view fields can be found.
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        MLog.log("loginUrl:%0", url);
        tvMsg.setText("您即将在浏览器上登录网页版");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("登录网页版");
        actionBar.setLeftView(getActionView(R.drawable.navbar_icon_back_selector));
    }

    private void initMessage() {

    }

    @OnClick({R.id.btn_login, R.id.btn_cancel, R.id.btn_logoff})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                loginClick();
                break;
            case R.id.btn_cancel:
                cancelClick();
                break;
            case R.id.btn_logoff:
                logoffClick();
                break;
        }
    }

    private void loginClick() {
        enableScreen(false);
    }

    private void logoffClick() {

    }

    private void cancelClick() {
        finish();
    }

    /**
     * Toggles only the login and cancel buttons; the logoff button keeps its state.
     */
    private void enableScreen(boolean isEnable) {
        btnLogin.setEnabled(isEnable);
        btnCancel.setEnabled(isEnable);
    }
}

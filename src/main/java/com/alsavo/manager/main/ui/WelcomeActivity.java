/*
 * Never stays on screen: finish() removes it right after starting the next screen, so Back from
 * login or home does not return here. Push is started before the session check, so it runs whether
 * the user is logged in or not.
 */
package com.alsavo.manager.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.manager.base.ui.BaseActivity;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.main.push.PushManager;

/**
 * The launcher: starts push and opens HomeActivity when a session is stored, else LoginActivity.
 */
public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.startPush(this);
        if (TextUtils.isEmpty(BaseDataSharedPreference.getSp().getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}

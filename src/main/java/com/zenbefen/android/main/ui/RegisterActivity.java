/*
 * Shows the registration screen: it inflates the act_register layout and sets up the base action
 * bar with a 注册 title and a back icon on its left side.
 */
package com.zenbefen.android.main.ui;

import android.os.Bundle;

import com.alsavo.app.R;
import com.alsavo.manager.base.ui.BaseActionBarActivity;

/**
 * 注册
 */
public class RegisterActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("注册");
        actionBar.setLeftView(getActionView(R.drawable.navbar_icon_back_selector));
    }
}

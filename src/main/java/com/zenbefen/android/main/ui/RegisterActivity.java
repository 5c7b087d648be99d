package com.zenbefen.android.main.ui;

import android.os.Bundle;

import com.alsavo.app.R;
import com.zenbefen.android.main.BaseActionBarActivity;

/**
 * 注册
 */
public class RegisterActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
    }

    /**
     * Runs after super.initActionBar() so actionBar exists; sets the title and the back icon.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("注册");
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
    }
}

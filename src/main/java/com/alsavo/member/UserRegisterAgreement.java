/*
 * Shows the register agreement text on a scrolling page built in code, with its title in the
 * action bar.
 */
package com.alsavo.member;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * The register agreement that the register pages link to.
 */
public class UserRegisterAgreement extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        TextView text = new TextView(this);
        // The same padding goes on all four sides, with 15 converted by DDScreenUtils.toDip.
        int padding = DDScreenUtils.toDip(15);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.user_register_agreement_text);
        scroll.addView(text);
        setContentView(scroll);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Set after the base setup in super.initActionBar.
        actionBar.setTitle(getString(R.string.user_register_agreement_title));
    }
}

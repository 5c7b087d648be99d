package com.alsavo.app.ebusiness.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsavo.baseui.activity.DDBackDispatcherActivity;
import com.alsavo.commons.control.DDController;
import com.alsavo.ebusiness.R;

/**
 * Hosts the shop's fragments opened as VIEW alsavo://&lt;package&gt;/ebusiness (DDController.goToEbusinessModule): the
 * one that DDController.getEbusinessFragment names by the "module_name" extra, with the intent's extras added to its
 * arguments. An unknown name closes the screen.
 */
public class DDEbusinessActivity extends DDBackDispatcherActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = DDController.getEbusinessFragment(getIntent().getStringExtra("module_name"));
        if (fragment == null) {
            finish();
            return;
        }
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        fragment.setArguments(args);
        addFragment(R.id.fragment_container, fragment);
    }
}

/*
 * Subclasses supply a layout id and four init hooks. onCreate fills mContext and mActivity before
 * any hook runs, so each hook can use them.
 */
package com.alsavo.app.ebusiness.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alsavo.baseui.actionbar.DDActionBarActivity;

/**
 * Base of the shop activities: sets setContentView() (0 = no layout), then runs initView, initData, initListener,
 * initOther.
 */
public abstract class DDEBBaseActivity extends DDActionBarActivity {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The hook is evaluated twice, once for the check and once for the layout; 0 leaves the
        // activity without a content view.
        if (setContentView() != 0) {
            setContentView(setContentView());
        }
        initView();
        initData();
        initListener();
        initOther();
    }

    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}

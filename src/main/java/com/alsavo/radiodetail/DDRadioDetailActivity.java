/*
 * Hosts the radio detail screen. It adds swipe-back to the activity, sets the container layout on
 * a transparent window background and places a DDRadioDetailFragment built from the launch
 * Intent's extras.
 */
package com.alsavo.radiodetail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alsavo.baseui.activity.DDBaseSimpleActivity;
import com.alsavo.baseui.slide.SwipeBackLayout;

import java.util.HashMap;

public class DDRadioDetailActivity extends DDBaseSimpleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
        swipeBackLayout.attachToActivity(this);

        setContentView(R.layout.dd_detail_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The unchecked cast expects a HashMap under "extra"; when the key is absent the fragment
        // is given null.
        HashMap<String, Object> extra = (HashMap<String, Object>) getIntent().getSerializableExtra("extra");

        replaceFragment(R.id.detail_container, DDRadioDetailFragment.newInstance(extra));
    }
}

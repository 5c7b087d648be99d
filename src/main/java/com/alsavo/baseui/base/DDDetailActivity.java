/*
 * Hosts one detail fragment with swipe-back. On first creation it asks DDController for a fragment
 * that fits the "detail" and "module" extras, passes both as arguments and adds it to
 * detail_container. After recreation it looks up the existing fragment instead. Back-key presses
 * go to that fragment, and finish plays a slide-out-right animation.
 */
package com.alsavo.baseui.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alsavo.baseui.R;
import com.alsavo.baseui.slide.SwipeBackLayout;
import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;

public class DDDetailActivity extends FragmentActivity {
    private DDBaseDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe-back layout is attached before the content view is set.
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
        swipeBackLayout.attachToActivity(this);
        setContentView(R.layout.dd_detail_layout);
        // Color 0 is fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        DDListItemBean detailItem = (DDListItemBean) getIntent().getSerializableExtra("detail");
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up rather than added again.
            fragment = (DDBaseDetailFragment) getSupportFragmentManager().findFragmentById(R.id.detail_container);
        } else if (detailItem != null) {
            DDModule module = (DDModule) getIntent().getSerializableExtra("module");
            fragment = (DDBaseDetailFragment) DDController.getDetailFragment(detailItem, module);
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", detailItem);
                bundle.putSerializable("module", module);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // 返回键交给详情 fragment 处理
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && fragment != null) {
            // The fragment gets the press and super is skipped, so the activity's own key handling
            // does not run for it.
            fragment.onKeyDown(keyCode, event);
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after finish so the exit animation replaces the default one.
        overridePendingTransition(0, R.anim.slide_right_out);
    }
}

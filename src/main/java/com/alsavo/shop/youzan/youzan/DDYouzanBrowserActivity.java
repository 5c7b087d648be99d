/*
 * Hosts one browser fragment full-screen in a container with id R.id.root, under a swipe-back
 * layout and a transparent window background. The "data_url" intent extra is copied into the
 * fragment's arguments. On recreation the existing fragment is reused. Back presses go to the
 * fragment first, and finishing plays a slide-out animation.
 */
package com.alsavo.shop.youzan.youzan;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alsavo.baseui.activity.DDBackDispatcherActivity;
import com.alsavo.baseui.slide.SwipeBackLayout;
import com.alsavo.baseui.widget.DDFitSystemView;
import com.alsavo.shop.youzan.R;

public class DDYouzanBrowserActivity extends DDBackDispatcherActivity {

    private DDYouzanBrowserFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSwipeBackLayout();
        // The container must get the R.id.root id before the fragment transaction below, which
        // adds the fragment into that id.
        initContentView();
        initWindow();

        // After recreation the fragment manager has already restored the fragment into R.id.root,
        // so look it up instead of adding a second copy.
        if (savedInstanceState != null) {
            mFragment = (DDYouzanBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.root);
        }
        if (mFragment == null) {
            initFragment();
            // commitAllowingStateLoss does not throw if state was already saved, but the add may
            // then be lost.
            getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commitAllowingStateLoss();
        }
    }

    private void initSwipeBackLayout() {
        SwipeBackLayout layout = new SwipeBackLayout(this, null);
        layout.attachToActivity(this);
    }

    private void initContentView() {
        DDFitSystemView content = new DDFitSystemView(this, null);
        setContentView(content);
        content.setId(R.id.root);
    }

    private void initWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initFragment() {
        //获取URL
        String data_url = getIntent().getStringExtra("data_url");
        //实例化fragment
        Bundle bundle = new Bundle();
        // An empty or missing extra leaves the key out, and the fragment then finishes this
        // activity.
        if (!TextUtils.isEmpty(data_url)) {
            bundle.putString("data_url", data_url);
        }
        mFragment = new DDYouzanBrowserFragment();
        mFragment.setArguments(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets first chance at the back key; if it returns true the event is
        // consumed, otherwise the superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mFragment != null) {
                if (mFragment.onKeyDown(keyCode, event))
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Must run after super.finish so it applies to this exit; no enter animation, and the
        // leaving activity slides out to the right.
        overridePendingTransition(0, R.anim.slide_right_out);
    }
}

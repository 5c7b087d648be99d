/*
 * Hosts one detail fragment built from the launching intent inside a swipe-back layout with a
 * transparent window, and passes back presses, pause and activity results on to video players and
 * the fragment. DDComponentHelper first takes in the intent and then builds the fragment, which is
 * added to detail_container. Back presses are offered to DDVideoReflectUtils first and fall
 * through to normal handling only when it does not consume them.
 */
package com.alsavo.baseui.container;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.alsavo.baseui.R;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.interfaces.BackHandledInterface;
import com.alsavo.baseui.slide.SwipeBackLayout;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.commons.v2.config.DDComponentHelper;

import java.util.List;

@Deprecated
public class DDComponentActivity extends FragmentActivity implements
        BackHandledInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackLayout layout1 = new SwipeBackLayout(this, null);
        layout1.attachToActivity(this);
        setContentView(R.layout.dd_detail_layout);
        // ColorDrawable(0) is a fully transparent color, so the window itself paints no background
        // behind the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Intent intent = getIntent();
        DDComponentHelper helper = new DDComponentHelper();
        helper.handleParams(intent);
        // getDetailFragment runs after handleParams has taken in the intent; when it returns null,
        // the container stays empty.
        Fragment tFragment = (Fragment) helper.getDetailFragment(this);
        if (null != tFragment) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detail_container, tFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void setSelectedFragment(DDBaseFragment selectedFragment) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // When backPress returns true, the key is consumed here and the default back handling,
            // which would close the activity, is skipped.
            boolean isVideoBack = DDVideoReflectUtils.backPress(this);

            if (!isVideoBack) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Videos are released on every pause, not only when the activity is finishing.
        DDVideoReflectUtils.releaseAllVideos(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        // Only the first fragment in the manager receives the result.
        if (!fragments.isEmpty()) {
            Fragment fragment = fragments.get(0);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Stand-in for the Bugtags SDK's BugtagsActivity (com.bugtags.library, not served): hosts the report (type 100) and login (type 300) screens; other types close at once.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bugtags.library.fragment.BaseFragment;
import com.bugtags.library.fragment.LoginFragment;
import com.bugtags.library.fragment.ReportFragment;

public class BugtagsActivity extends Activity {
    public static final int CONTAINER_ID = 0x0b7a0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        int type = getIntent().getIntExtra("type", 0);
        Fragment fragment = type == 100 ? new ReportFragment() : type == 300 ? new LoginFragment() : null;
        if (fragment == null) {
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        getFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getFragmentManager().findFragmentById(CONTAINER_ID);
        if (!(top instanceof BaseFragment) || ((BaseFragment) top).onBackPressed()) {
            super.onBackPressed();
        }
    }
}

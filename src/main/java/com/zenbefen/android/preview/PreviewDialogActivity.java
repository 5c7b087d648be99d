/*
 * A menu for preview mode, shown in a window with a transparent background. It opens on
 * PreviewDialogMainFragment with the back button hidden. Back returns to that main menu. Exit
 * stops the push service, finishes this screen and opens AppListActivity. The main menu calls
 * enableBackBtn(true) whenever it opens a sub-menu, so the button is visible exactly while a
 * sub-menu is shown.
 */
package com.zenbefen.android.preview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alsavo.app.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ui.AppListActivity;
import com.zenbefen.android.preview.utils.PreviewInitUtil;

public class PreviewDialogActivity extends BaseSimpleActivity {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_exit)
    Button btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_dialog);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The same shared main-menu instance is placed here and by the back button, so returning
        // to it reuses its cached view.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogMainFragment.getInstance()).commit();
        enableBackBtn(false);
    }

    @OnClick({R.id.btn_back, R.id.btn_exit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                enableBackBtn(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogMainFragment.getInstance()).commit();
                break;
            case R.id.btn_exit:
                // The app list starts 300 ms later through a Handler on this thread, after finish
                // has already been called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(PreviewDialogActivity.this, AppListActivity.class));
                    }
                }, 300);
                PreviewInitUtil.stopPushService();
                finish();
                break;
        }
    }

    public void enableBackBtn(boolean enable) {
        // INVISIBLE keeps the button's space in the layout, so the header does not shift when it
        // appears.
        btnBack.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

}

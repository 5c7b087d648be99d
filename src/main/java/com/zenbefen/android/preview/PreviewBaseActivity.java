/*
 * Shows one preview page. It reads module_id from the launching intent and looks up that module's
 * config. The config's uri, or a module_id uri built from its id when the uri is empty, is turned
 * into a fragment by DDUriController and swapped into content_container. An unknown module, a
 * missing page config or a uri with no fragment shows toast_module_invalid and leaves the
 * container unchanged.
 */
package com.zenbefen.android.preview;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.dduri.DDUriController;
import com.zenbefen.android.main.BaseSimpleActivity;

public class PreviewBaseActivity extends BaseSimpleActivity {

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_layout);
        String pageId = getIntent().getStringExtra("module_id");
        updatePreviewPage(pageId);
    }

    /**
     * Public, so it can be called again to switch pages. The old fragment reference is dropped
     * before the lookup, so a failed lookup shows the toast and does not show the old page again.
     */
    public void updatePreviewPage(String pageId) {
        Uri uri;
        if (currentFragment != null) {
            currentFragment = null;
        }
        DDModuleConfig moduleConfig = DDConfig.mPagesConfig != null ? DDConfig.mPagesConfig.getModuleConfig(pageId) : null;
        if (moduleConfig != null) {
            String uriStr = moduleConfig.uri;
            if (TextUtils.isEmpty(uriStr)) {
                uriStr = "alsavo://module?module_id=" + moduleConfig.id;
            }
            uri = Uri.parse(uriStr);

            currentFragment = DDUriController.getFragmentByUri(mContext, uri);
        }
        if (currentFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.content_container, currentFragment);
            // commitAllowingStateLoss lets the swap go ahead even after the activity's state has
            // been saved.
            ft.commitAllowingStateLoss();
        } else {
            DDToast.showToast(mContext, getResources().getString(R.string.toast_module_invalid));
        }
    }

}

/*
 * Opens the picker for a referenced model's data, hosting the list fragment in normal mode with
 * the refer type, model id and bound ids from the intent, and offering a search menu item. That
 * item hands the same three extras to ModelsReferSearch and closes this screen.
 */
package com.alsavo.manager.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.publish.common.Constants;

import java.util.ArrayList;

public class ModelsReferSelect extends BaseActionBarActivity {
    private ArrayList<String> bindDatas;// for marking the selected item
    private String referType, referModelId;// the refer model type, related model id.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_refer_activity);

        referType = getIntent().getStringExtra("model_refer_type");
        referModelId = getIntent().getStringExtra("model_id");
        bindDatas = getIntent().getStringArrayListExtra("data");

        Fragment selectFragment = new ModelsReferListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("model_refer_type", referType);
        bundle.putString("model_id", referModelId);
        // The bound ids may be null, in which case the fragment marks no rows.
        bundle.putStringArrayList("data", bindDatas);
        selectFragment.setArguments(bundle);
        // The fragment is built on every creation but added only on a first start; after
        // recreation the fragment manager restores the earlier one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, selectFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("引用数据选择器");
        actionBar.addCustomerMenu(Constants.NAVBAR_MENU_SEARCH, getActionView(R.drawable.sl_preview_navbar_search));
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        super.onMenuClick(menuId, view);
        if (menuId == Constants.NAVBAR_MENU_SEARCH) {
            Intent intent = new Intent(mActivity, ModelsReferSearch.class);
            intent.putExtra("model_refer_type", referType);
            intent.putExtra("model_id", referModelId);
            intent.putStringArrayListExtra("data", bindDatas);
            startActivity(intent);
            // This screen is finished after starting the search, so it does not remain beneath the
            // search screen.
            finish();
        }
    }
}

/*
 * Hosts the list fragment in search mode under an action bar whose title is a search field and
 * whose menu holds a text search button. onCreate passes the refer type, model id and bound ids
 * from the intent to a new fragment with searchMode set, unless the fragment manager already holds
 * one in the content container. Pressing the button runs the typed keyword through the fragment's
 * searchDatas.
 */
package com.alsavo.manager.publish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.view.EditSearchView;

import java.util.ArrayList;

public class ModelsReferSearch extends BaseActionBarActivity {
    private EditSearchView editView;

    private Fragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_refer_activity);

        String referType = getIntent().getStringExtra("model_refer_type");
        String referModelId = getIntent().getStringExtra("model_id");
        ArrayList<String> dataList = getIntent().getStringArrayListExtra("data");

        searchFragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // After recreation the restored fragment is kept as searchFragment and no second one is
        // added.
        if (searchFragment != null) {
            return;
        }
        searchFragment = new ModelsReferListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("model_refer_type", referType);
        bundle.putString("model_id", referModelId);
        // The bound ids are put only when present; without them the fragment reads null and marks
        // no rows.
        if (dataList != null) {
            bundle.putStringArrayList("data", dataList);
        }
        // searchMode makes the fragment wait for a keyword instead of loading on creation.
        bundle.putBoolean("searchMode", true);
        searchFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_layout, searchFragment)
                .commitAllowingStateLoss();
    }

   @Override
    protected void initActionBar() {
        super.initActionBar();
        LinearLayout titleLayout = new LinearLayout(mContext);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        editView = new EditSearchView(mActivity);
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The search field gets 8dp above and below inside the vertical title layout.
        editParam.topMargin = editParam.bottomMargin = ScreenUtil.dpToPx(8f);
        titleLayout.addView(editView,  editParam);
        actionBar.setTitleView(titleLayout);

       final TextView  searchCommit = new TextView(mContext);
        searchCommit.setTextColor(themeColor);
        searchCommit.setTextSize(17);
        searchCommit.setText("搜索");
        searchCommit.setPadding(15, 15, 15, 15);
        // The text view is registered under NAVBAR_MENU_SEARCH, the id onMenuClick checks.
        actionBar.addCustomerMenu(Constants.NAVBAR_MENU_SEARCH, searchCommit);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        super.onMenuClick(menuId, view);
        if (menuId == Constants.NAVBAR_MENU_SEARCH) {
            // A search runs only when verifKeyWord accepts the field and the hosted fragment is
            // the list fragment; otherwise the click does nothing here.
            if(editView.verifKeyWord() && searchFragment instanceof ModelsReferListFragment) {
                ((ModelsReferListFragment)searchFragment).searchDatas(editView.getEditText());
            }
        }
    }
}

/*
 * Hosts the page search: a search box in the action bar and one content fragment. That fragment
 * starts as the history view and switches to the result view. The search button stores the typed
 * key and passes it to goToResultByTip, which the history fragment also calls for tag taps. The
 * first call replaces the history fragment, and later calls refresh the results in place. The
 * activity registers itself with PreviewGotoUtil when created and unregisters when destroyed.
 */
package com.alsavo.manager.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.preview.context.PreviewSharedPreference;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;
import com.alsavo.manager.preview.view.EditSearchView;

public class PreviewSearchActivity extends BaseActionBarActivity {
    private EditSearchView editView;

    /**
     * Tracks the fragment currently in the container, and goToResultByTip chooses its action from
     * this fragment's type.
     */
    private Fragment fragment;

    private static final int MENU_SEARCH = 1000;

    private TextView searchStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreviewGotoUtil.addActivity(this);

        setContentView(R.layout.preview_common_layout);

        // After a recreation the fragment manager has already restored the fragment, so it is
        // looked up here instead of adding a second one.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
        if (fragment == null) {
            fragment = new PreviewPagesSearch();
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        LinearLayout parent = new LinearLayout(mContext);
        parent.setOrientation(LinearLayout.VERTICAL);
        editView = new EditSearchView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins of 8 give the search box room inside the title bar.
        params.topMargin = params.bottomMargin = DDScreenUtils.toDip(8);
        parent.addView(editView, params);
        actionBar.setTitleView(parent);

        searchStart = new TextView(mContext);
        searchStart.setTextColor(themeColor);
        searchStart.setTextSize(17);
        searchStart.setText("搜索");
        searchStart.setPadding(15, 15, 15, 15);
        actionBar.addCustomerMenu(MENU_SEARCH, searchStart);
    }

    @Override
    public void onMenuClick(int id, View v) {
        super.onMenuClick(id, v);
        switch (id) {
            case MENU_SEARCH:
                // Nothing happens unless the box passes verifKeyWord. A valid key is saved to
                // history before the results are shown.
                if (editView.verifKeyWord()) {
                    PreviewSharedPreference.getSp().addSearchKey(editView.getEditText());
                    goToResultByTip(editView.getEditText());

                }
                break;
        }
    }

    public void goToResultByTip(String tip) {
        // The first search swaps the history fragment for results. Once results are shown, later
        // searches refresh that same fragment, and this method never brings the history view back.
        if (fragment instanceof PreviewPagesSearch) {
            fragment = new PreviewPagesSearchResult();
            Bundle data = new Bundle();
            data.putString("data", tip);
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commitAllowingStateLoss();
        } else if (fragment instanceof PreviewPagesSearchResult) {
            ((PreviewPagesSearchResult) fragment).refresh(tip);
        }
    }

    public void clearEditHistory() {
        editView.clearEdit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        PreviewGotoUtil.removeActivity(this);
    }
}

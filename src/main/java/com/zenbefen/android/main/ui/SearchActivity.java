/*
 * Hosts the search screen. The action bar holds an EditSearchView as its title and a 搜索 text menu.
 * The body is a single fragment chosen from the launching Intent's "data" extra: SearchFragment
 * shows history when there is no keyword, and SearchResultFragment shows results when there is
 * one. A search from the history screen starts a new SearchActivity that carries the keyword. A
 * search from a results screen refreshes the existing result fragment in place.
 */
package com.zenbefen.android.main.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.publish.context.DataSharedPreference;
import com.alsavo.manager.publish.view.EditSearchView;

/**
 * 搜索
 */
public class SearchActivity extends BaseActionBarActivity {
    private Fragment fragment;
    private EditSearchView editView;
    private TextView searchStart;
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        // An absent or empty extra selects the history screen; goToResultByTip writes the keyword
        // under this same "data" key.
        keyWord = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(keyWord)) {
            editView.setEditText(keyWord);
        }
        fragment = new SearchFragment();
        if (!TextUtils.isEmpty(keyWord)) {
            fragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("data", keyWord);
            fragment.setArguments(bundle);
        }
        // commitAllowingStateLoss lets the add go ahead even after state has been saved, but the
        // fragment is then not restored with that state.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setLeftView(getActionView(R.drawable.navbar_icon_back_selector));
        LinearLayout editLayout = new LinearLayout(mContext);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        editView = new EditSearchView(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The edit box gets equal top and bottom margins, computed by DDScreenUtils.toDip(8).
        int margin = DDScreenUtils.toDip(8);
        lp.bottomMargin = margin;
        lp.topMargin = margin;
        editLayout.addView(editView, lp);
        actionBar.setTitleView(editLayout);

        searchStart = new TextView(mContext);
        searchStart.setTextColor(Color.parseColor("#666666"));
        searchStart.setTextSize(17);
        searchStart.setText("搜索");
        searchStart.setPadding(15, 15, 15, 15);
        // 5000 is the menu id that onMenuClick checks to recognise this text.
        actionBar.addCustomerMenu(5000, searchStart);

    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        if (mid == 5000) {
            // Only a keyword that passes verifKeyWord is added to the saved history and searched.
            if (editView.verifKeyWord()) {
                DataSharedPreference.getSp().addSearchKey(editView.getEditText());
                goToResultByTip(editView.getEditText());
            }
        }
    }

    /**
     * Reached from the 搜索 menu and from history tag taps in SearchFragment; the branch depends on
     * which fragment this activity created.
     */
    public void goToResultByTip(String keyword) {
        if (fragment instanceof SearchFragment) {
            Intent intent = new Intent(mActivity, SearchActivity.class);
            intent.putExtra("data", keyword);
            startActivity(intent);
        } else if (fragment instanceof SearchResultFragment) {
            ((SearchResultFragment) fragment).refresh(keyword);
        }
    }

    /**
     * SearchFragment calls this after each redraw of the history.
     */
    public void clearEditHistory() {
        editView.clearEdit();
    }
}

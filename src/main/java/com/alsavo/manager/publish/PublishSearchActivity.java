/*
 * Hosts the search screen: an input in the action bar, with a fragment below it that is either the
 * tip page or the result page. A keyword passed in under "data" fills the input and opens the
 * result page; without one, the tip page is shown. Pressing search checks the input, adds it to
 * the stored search history, and then goToResultByTip either starts a new search screen from the
 * tip page or refreshes the current result page.
 */
package com.alsavo.manager.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.context.DataSharedPreference;
import com.alsavo.manager.publish.view.EditSearchView;

/**
 * 描述：搜索页面
 */
public class PublishSearchActivity extends BaseActionBarActivity {

    /**
     * Created in initActionBar rather than taken from the layout.
     */
    private EditSearchView editView;
    private TextView searchStart;
    /**
     * The page currently shown. goToResultByTip chooses its action by this field's type.
     */
    private Fragment fragment;
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_search);

        keyWord = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(keyWord)) {
            editView.setEditText(keyWord);
        }

        // With no keyword the tip page is shown. With one, the result page opens directly with the
        // keyword as its "data" argument. A recreated screen keeps the fragment restored there.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_search);
            if (fragment != null) {
                return;
            }
        }
        fragment = new PublishSearchFragment();
        if (!TextUtils.isEmpty(keyWord)) {
            fragment = new PublishSearchResult();
            Bundle bundle = new Bundle();
            bundle.putString("data", keyWord);
            fragment.setArguments(bundle);
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        LinearLayout layoutTitle = new LinearLayout(mContext);
        layoutTitle.setOrientation(LinearLayout.VERTICAL);

        editView = new EditSearchView(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8dp above and below the input.
        layoutParams.topMargin = layoutParams.bottomMargin = ScreenUtil.dpToPx(8);
        layoutTitle.addView(editView, layoutParams);

        actionBar.setTitleView(layoutTitle);

        searchStart = new TextView(mContext);
        searchStart.setTextColor(themeColor);
        searchStart.setTextSize(17);
        searchStart.setText("搜索");
        searchStart.setPadding(15, 15, 15, 15);
        actionBar.addCustomerMenu(Constants.NAVBAR_MENU_SEARCH, searchStart);
    }

    @Override
    public void onMenuClick(int tag, View view) {
        // The base handler runs before the search branch.
        super.onMenuClick(tag, view);
        if (tag == Constants.NAVBAR_MENU_SEARCH) {
            // An input rejected by verifKeyWord starts no search and adds nothing to the history.
            if (editView.verifKeyWord()) {
                DataSharedPreference.getSp().addSearchKey(editView.getEditText());
                goToResultByTip(editView.getEditText());
            } else {
                return;
            }
        }
    }

    /**
     * @param keyWord 搜索的内容
     */
    public void goToResultByTip(String keyWord) {
        if (fragment instanceof PublishSearchFragment) {
            // From the tip page, a new instance of this screen is started with the keyword, and it
            // opens on the result page. The current screen is not finished.
            Intent intent = new Intent(mActivity, PublishSearchActivity.class);
            intent.putExtra("data", keyWord);
            startActivity(intent);
        } else if (fragment instanceof PublishSearchResult) {
            PublishSearchResult hResult = (PublishSearchResult) fragment;
            // On the result page, the keyword is applied in place.
            hResult.refresh(keyWord);
        }
    }

    /**
     * Empties the search input.
     */
    public void clearEditHistory() {
        editView.clearEdit();
    }
}

/*
 * Search entry page built as a vertical stack: an input box, an optional navbar divider, a
 * recent-search tag row and a hot-tag row, each present only when its config is. Submitting from
 * the keyboard opens the result container and records the keyword through DDSearchSharePreference.
 * onResume reloads the newest history entry into the tag row. initView adds the stack to rootView,
 * which only getPageView creates.
 */
package com.alsavo.search.page;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.search.DDSearchSharePreference;
import com.alsavo.search.config.DDConfigPageSearch;
import com.alsavo.search.config.DDSearchBarConfig;
import com.alsavo.search.config.DDSearchHotTagBarConfig;
import com.alsavo.search.config.DDSearchPlaceHolderConfig;
import com.alsavo.search.config.DDSearchRecordBarConfig;
import com.alsavo.search.widget.edit.DDSearchInputBoxView;
import com.alsavo.search.widget.label.DDHotTagLabelLayout;
import com.alsavo.search.widget.label.DDTagLabelLayout;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDDividerLayout;

import java.util.List;

public class DDPageSearch extends DDPage {

    private DDSearchInputBoxView searchView = null;
    private DDHotTagLabelLayout hotTagLayout = null;
    private DDTagLabelLayout tagLayout = null;
    private LinearLayout searchLayout = null;
    private DDConfigPageSearch mPageSearchConfig;
    private DDSearchRecordBarConfig searchRecordBarConfig;
    private DDSearchPlaceHolderConfig searchPlaceHolderConfig;
    private DDSearchHotTagBarConfig searchHotBarConfig;
    private DDSearchBarConfig searchBarConfig;

    public DDPageSearch(DDViewContext viewContext, DDViewGroup parent, DDConfigPageSearch config) {
        super(viewContext, parent, config);
    }

    @Override
    public void initPage() {
        // The sub-configs are read first because getStatusBarThemeColor, called next, depends on
        // searchBarConfig.
        mPageSearchConfig = (DDConfigPageSearch) mViewConfig;
        if (mPageSearchConfig != null) {
            searchBarConfig = (DDSearchBarConfig) mPageSearchConfig.search_bar;
            searchRecordBarConfig = (DDSearchRecordBarConfig) mPageSearchConfig.search_record;
            searchPlaceHolderConfig = (DDSearchPlaceHolderConfig) mPageSearchConfig.search_place_holder;
            searchHotBarConfig = (DDSearchHotTagBarConfig) mPageSearchConfig.search_hot;
        }
        initStatusBarThemeColor(getStatusBarThemeColor());
        initView();
    }

    @Override
    protected boolean enableActionBar() {
        return false;
    }

    @Override
    protected Object getStatusBarThemeColor() {
        // The status bar takes the search bar's background drawable. It is null when there is no
        // search bar config or that config has no bg.
        return (searchBarConfig != null && searchBarConfig.getBg() != null) ? searchBarConfig.getBg().getDrawable(mContext) : null;
    }

    private void initView() {
        searchLayout = new LinearLayout(getContext());
        searchLayout.setOrientation(LinearLayout.VERTICAL);
        searchLayout.removeAllViews();

        if (searchBarConfig != null) {
            searchView = new DDSearchInputBoxView(mViewContext, this, searchBarConfig);
            searchLayout.addView(searchView.getView());
            searchView.getSearchInputView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME_NULL is what an Enter key press reports, so both the keyboard search
                    // action and Enter submit.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                        // The keyword is opened and saved to history before clearEdit, since both
                        // read getEditText. true is returned even when verifyKeyWord fails, so the
                        // key event is consumed either way.
                        if(searchView.verifyKeyWord()){
                            DDUriController.openUri(getContext(), "alsavo://search_result_container", searchView.getEditText());
                            DDSearchSharePreference.getSp().addHistory(searchView.getEditText());
                            searchView.clearEdit();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        DDPageStyleConfig globalStyleConfig = DDConfigController.getGlobalStyleConfig();
        if (globalStyleConfig != null && globalStyleConfig.navbar != null) {
            DDConfigViewActionBar navbar = (DDConfigViewActionBar) globalStyleConfig.navbar;
            if (navbar.dividerEnabled) {
                DDDividerLayout dividerLayout = new DDDividerLayout(mContext);
                // A width of -1 is MATCH_PARENT, so the divider spans the page.
                dividerLayout.setSize(-1, navbar.getDividerHeight());
                dividerLayout.setDividerBackgroundColor(navbar.dividerColor);
                searchLayout.addView(dividerLayout);
            }
        }

        if (searchRecordBarConfig != null) {
            tagLayout = new DDTagLabelLayout(mViewContext, this, searchRecordBarConfig);
            searchLayout.addView(tagLayout.getView());
            // The placeholder goes on the record row only when the hot-tag row will not be shown,
            // that is, when its config is absent or not visible.
            if ((searchHotBarConfig == null || !searchHotBarConfig.isVisible()) && searchPlaceHolderConfig != null) {
                tagLayout.setPlaceHolderConfig(searchPlaceHolderConfig,false);
            }
        }

        if (searchHotBarConfig != null && searchHotBarConfig.isVisible()) {
            hotTagLayout = new DDHotTagLabelLayout(mViewContext, this, searchHotBarConfig);
            searchLayout.addView(hotTagLayout.getView());
        }

        rootView.addView(searchLayout);
    }

    private FrameLayout rootView;

    @Override
    protected View getPageView(Context context) {
        rootView = new FrameLayout(context);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tagLayout != null) {
            // searchRecordBarConfig is non-null whenever tagLayout exists, so the limit comes from
            // the config. Index 0 is the newest keyword because getSearchHistory returns newest
            // first; "" is passed when there is no history.
            List<String> temp = DDSearchSharePreference.getSp().getSearchHistory(searchRecordBarConfig != null ? searchRecordBarConfig.getKeywordsMaxNum() : 0);
            tagLayout.refresh((temp != null && temp.size() > 0) ? temp.get(0) : "");
        }
    }
}

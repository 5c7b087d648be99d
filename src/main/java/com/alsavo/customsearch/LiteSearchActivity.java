/*
 * Shows the search screen: a keyword field in the action bar, a "search" menu item, and the saved
 * keywords as clickable tags. onCreate builds the tag adapter from stored history and wires the
 * clear button. onResume calls refresh, which reads the history again, replaces the adapter data
 * and switches between the tag area and the tips text. A typed search goes through
 * EditSearchView.goToResult, which saves the keyword, so refresh shows it after the user returns.
 * A tag click opens results for that stored keyword.
 */
package com.alsavo.customsearch;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.customsearch.edit.EditSearchView;
import com.alsavo.customsearch.flowlayout.FlowLayout;
import com.alsavo.customsearch.flowlayout.TagAdapter;
import com.alsavo.customsearch.flowlayout.TagFlowLayout;

/**
 * show default search page
 */
public class LiteSearchActivity extends DDBaseActivity {

    /**
     * Id under which searchStart is added as a custom menu item. onMenuClick checks the clicked id
     * against it.
     */
    private static final int SEARCH = 10000;
    private EditSearchView editView;
    private TextView searchStart;
    private TagFlowLayout tagFlowView;
    private TagAdapter tagAdpter;
    private TextView searchTips;
    private LinearLayout searchTipLayout;
    private ImageView searchClear;
    /**
     * Newest-first keywords from DDSearchSharePreference. Both the adapter's getView and
     * tagClickListener index into this array, so refresh must reassign it together with the
     * adapter's data.
     */
    private String[] history_arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lite_search);
        tagFlowView = (TagFlowLayout) findViewById(R.id.lite_tagFlow);
        searchClear = (ImageView) findViewById(R.id.clear_search);
        searchTips = (TextView) findViewById(R.id.search_tips);
        searchTipLayout = (LinearLayout) findViewById(R.id.search_havedata);
        // This only builds the adapter. Which of the history area and the tips text is visible is
        // first set by refresh in onResume.
        getFirstHistory();
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDAlert.showAlertDialog(mActivity, getString(R.string.alsavo_string_672), getString(R.string.alsavo_string_673), getString(R.string.alsavo_string_75), getString(R.string.alsavo_string_76), new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        // Clearing is skipped when no tags are shown. After the clear, refresh
                        // finds no history but leaves the adapter untouched, so the tag views are
                        // removed directly.
                        if (tagAdpter.getCount()>0) {
                            DDSearchSharePreference.getSp().clearHistory();
                            refresh();
                            tagFlowView.removeAllViews();
                        }
                    }
                });
            }
        });
    }



    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setActionView(getActionView(R.drawable.search_navbar_back_selector));
        LinearLayout linearLayuot = new LinearLayout(mContext);
        linearLayuot.setOrientation(LinearLayout.VERTICAL);
        editView = new EditSearchView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = params.bottomMargin = DDScreenUtils.toDip(8);
        linearLayuot.addView(editView, params);
        actionBar.setTitleContent(linearLayuot, 3);
        searchStart = new TextView(mContext);
        searchStart.setTextColor(Color.parseColor("#666666"));
        searchStart.setIncludeFontPadding(false);
        searchStart.setTextSize(17);
        searchStart.setText(getString(R.string.alsavo_string_1069));
        // setPadding takes pixel values.
        searchStart.setPadding(15, 15, 25, 15);
        actionBar.addCustomerMenu(SEARCH, searchStart);
        actionBar.setDividerVisible(true);
        actionBar.setDividerColor(Color.parseColor("#b2b2b2"));
        actionBar.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    private void getFirstHistory() {
        history_arr = DDSearchSharePreference.getSp().getSearchHistory();
        // The array constructor copies the history into a list, and a null history leaves the
        // adapter with a count of 0. getView reads history_arr rather than t, so the text shown
        // follows the current field.
        tagAdpter = new TagAdapter<String>(history_arr) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                View view = DDUIApplication.getView(mContext, R.layout.lite_item_history);
                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(history_arr[position]);
                // The listener is attached to the whole layout, not to this tag, and is set again
                // each time a tag view is built.
                tagFlowView.setOnTagClickListener(tagClickListener);
                return textView;
            }
        };
        tagFlowView.setAdapter(tagAdpter);
    }

    private void refresh() {
        history_arr = DDSearchSharePreference.getSp().getSearchHistory();
        // With history present, the tag area is shown, the tips text is hidden, and the adapter's
        // data is replaced (clear is true). Otherwise only the visibility switches.
        if (history_arr!=null&&history_arr.length>0) {
            searchTipLayout.setVisibility(View.VISIBLE);
            searchTips.setVisibility(View.GONE);
            if (tagAdpter!=null)
                tagAdpter.appendData(history_arr,true);
        } else {
            searchTipLayout.setVisibility(View.GONE);
            searchTips.setVisibility(View.VISIBLE);
        }
    }

    TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            // History clicks go through goToResultByTip, which does not call addHistroy, so the
            // stored order does not change.
            editView.goToResultByTip(mActivity, history_arr[position]);
            return true;
        }
    };

    @Override
    public void onMenuClick(int id, View view) {
        super.onMenuClick(id, view);
        // verifKeyWord shows a toast and empties the field when the trimmed text is blank, so no
        // search starts. The keyword passed on is the untrimmed text.
        if (id == SEARCH && editView.verifKeyWord()) {
            editView.goToResult(mActivity, editView.getEditText());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate on the first show, and on returning from a results
        // page.
        refresh(); //back refresh history
    }

}

package com.alsavo.customsearch;

import android.app.Activity;
import android.os.Bundle;

import com.alsavo.dduri.DDUriController;

/**
 * The lite search's results (DDController's private path customsearchResult, extra "keyword"): the app's search result
 * page, opened as alsavo://search_result_container with the keyword.
 */
public class LiteSearchResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDUriController.openUri(this, "alsavo://search_result_container", getIntent().getStringExtra("keyword"));
        finish();
    }
}

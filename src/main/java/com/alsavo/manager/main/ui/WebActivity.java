package com.alsavo.manager.main.ui;

import android.os.Bundle;

import com.alsavo.baseui.plugins.WebViewActivity;

/**
 * Opens the page given in the "url" extra (help page, scanned links, push links) in the app's
 * browser screen.
 */
public class WebActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The browser screen reads its address from "data_url".
        if (getIntent().hasExtra("url")) {
            getIntent().putExtra("data_url", getIntent().getStringExtra("url"));
        }
        super.onCreate(savedInstanceState);
    }
}

/*
 * Page hosting one DDYouzanBrowser. getPageView creates it; initPage sends page titles to the
 * action bar and loads the data_url argument; onKeyDown lets back walk the web history; onDestroy
 * destroys the web view. initPage uses the browser, so getPageView has to have run first.
 */
package com.alsavo.shop.youzan.youzan;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

/**
 * Page of a Youzan shop link ("data_url"): the shop browser, titled by the page it shows; back steps through
 * its history first.
 */
public class DDPageYouzanBrowser extends DDPage {
    private DDYouzanBrowser browser;

    public DDPageYouzanBrowser(DDViewContext viewContext, DDViewGroup parent, DDConfigPage config) {
        super(viewContext, parent, config);
    }

    @Override
    protected View getPageView(Context context) {
        // Created once and reused if the page view is requested again.
        if (browser == null) {
            browser = new DDYouzanBrowser(context);
        }
        return browser;
    }

    @Override
    public void initPage() {
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored, so the bar keeps its last title.
                if (!TextUtils.isEmpty(title)) {
                    setActionBarTitle(title);
                }
            }
        });
        String url = mViewContext.getStringArgument("data_url");
        // Without a url nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            browser.loadUrl(url);
        }
    }

    public DDYouzanBrowser getBrowser() {
        return browser;
    }

    /** True when the key stepped back in the shop page's history. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && browser != null && browser.canGoBack()) {
            browser.goBack();
            return true;
        }
        // Returning false leaves the back key to the caller once the history is exhausted or there
        // is no browser.
        return false;
    }

    @Override
    public void onDestroy() {
        if (browser != null) {
            // The web view is destroyed before the page's own teardown in super.
            browser.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Shows the about page in a web view. It loads the "about/" URL, built by DDRest, with its request
 * headers. The web view stays hidden while the progress bar tracks loading, and is shown when
 * progress reaches 100. A cover layer in the theme color is hidden only once the loaded page
 * reports a title. Tapping the layer's failure state shows loading again and retries the same load
 * after a delay.
 */
package com.alsavo.baseui.soli;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alsavo.baseui.R;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class AboutUsActivity extends BaseActivity {
    @InjectByName
    private DDCoverLayer coverlayer_layout;
    @InjectByName
    private DDWebView webview;
    @InjectByName
    private ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_webview_layout);
        // The @InjectByName fields are used straight after this call, so it must come after
        // setContentView and before any of them is touched.
        Injection.init(this);
        webview.setOutlinkType(3);
        webview.setVisibility(View.GONE);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress_bar.setProgress(newProgress);
                // The bar is hidden and the page shown only when progress equals exactly 100.
                if (newProgress == 100) {
                    progress_bar.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                }
            }
        });
        webview.setOnPageLoaded(new com.alsavo.baseui.widget.DDWebView.IOnPageLoaded() {
            @Override
            public void pageLoaded(WebView view, String url) {
                // The cover layer is hidden only when the loaded page has a non-empty title.
                // Otherwise it is left as is.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    // The hide is posted through mHandler rather than run inside the page-loaded
                    // callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverlayer_layout.hideAll();
                        }
                    });
                }
            }
        });
        coverlayer_layout.setProgressBarColor(DDThemeColorUtils.getThemeColor());
        coverlayer_layout.setFailureClickLisntener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverlayer_layout.showLoading();
                // The retry reloads the page through loadAboutWeb after the delay passed to post,
                // while the cover layer shows its loading state.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadAboutWeb();
                    }
                }, 1000);
            }
        });
        loadAboutWeb();
        // These settings are applied after loadUrl has already been issued.
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(false);
    }

    private void loadAboutWeb() {
        webview.loadUrl(DDRest.appendUrl("about/"), DDRest.getRequestHeaders());
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.menu_about_us));
    }
}

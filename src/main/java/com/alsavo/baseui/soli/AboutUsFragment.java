/*
 * Shows an about-us HTML page fetched from the API inside a web view, with a cover layer that
 * shows loading, reconnect and failure states. getContentView inflates the layout, wires the web
 * view and the retry listener, starts the first request through getAbout, and sets padding from
 * the module and the action bar. The request callback either hands the HTML to the web view or
 * switches the cover layer to failure or reconnect. The web view stays hidden until its page
 * reaches full progress. onDestroyView tears the web view down and nulls it, and the success and
 * failure callbacks check for that before touching it.
 */
package com.alsavo.baseui.soli;

import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.baseui.R;
import com.alsavo.baseui.base.DDBaseModuleFragment;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class AboutUsFragment extends DDBaseModuleFragment {

    @InjectByName
    private DDWebView webview;
    @InjectByName
    private DDCoverLayer coverlayer_layout;

    @Override
    protected boolean isShowSearch() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dd_webview_layout, null);
        // Must run before any use of webview or coverlayer_layout, because those fields are filled
        // from the inflated view by their names.
        Injection.init(this, view);

        webview.setOutlinkType(3);
        // Hidden until onProgressChanged reports 100 so that a partly rendered page is never
        // shown; onFail hides it again.
        webview.setVisibility(View.GONE);
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    webview.setVisibility(View.VISIBLE);
                }
            }
        });
        // Retry shows the loading state at once, then sends the request again after a 1000 ms
        // delay on mHandler.
        coverlayer_layout.setFailureClickLisntener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coverlayer_layout.showLoading();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getAbout();
                    }
                }, 1000);

            }
        });
        // 清除自适应
        webview.getSettings().setUseWideViewPort(false);
        // 获得关于我们
        getAbout();
        coverlayer_layout.setProgressBarColor(DDThemeColorUtils.getThemeColor(module));

        // The base is father_fixed_viewHeight without an action bar, otherwise the bar height. A
        // module marked isTop replaces the base with listPaddingTop, and any other module adds to
        // it. For example, with a bar height of 48 and listPaddingTop of 10, the result is 58, or
        // 10 when isTop is true.
        int paddingTop = isNotHaveActionbar ? father_fixed_viewHeight : actionBar.getBarHeight();
        if (module != null && module.isTop) {
            paddingTop = module.listPaddingTop;
        } else if (module != null) {
            paddingTop += module.listPaddingTop;
        }
        // Bottom padding is zero with no action bar, when opened through the module protocol, or
        // with no module; otherwise it is module.uiPaddingBottom.
        int paddingBottom = (isNotHaveActionbar || isByModuleProtocolOpen || module == null) ? 0 : module.uiPaddingBottom;
        view.setPadding(0, paddingTop, 0, paddingBottom);
        return view;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Only the standalone case, with no module, gets the default about-us title.
        if (module == null) {
            actionBar.setTitle(getResources().getString(R.string.menu_about_us));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check keeps teardown from running twice. Emptying layout_2 detaches the web
        // view before it is paused and destroyed. Nulling webview lets late request callbacks see
        // it and return.
        if (webview != null) {
            layout_2.removeAllViews();
            webview.removeAllViews();
            webview.onPause();
            webview.destroy();
            webview = null;
            layout_2 = null;
        }
    }

    /**
     * Requests API_HOST plus "app/<appId>/aboutus" and treats the response's data field as an HTML
     * document.
     */
    private void getAbout() {
        coverlayer_layout.showLoading();
        DDUrlBuilder url = new DDUrlBuilder(DDConstants.API_HOST);
        url.add("app/" + DDConfig.getAppId() + "/aboutus");
        DDHttp.GET(url.toString(), new RequestCallBack<ResultBean>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A response that arrives after the fragment has lost its activity is dropped.
                    if (activityIsNULL())
                        return;

                    ResultBean bean = new ResultBean(response);
                    // Only RESULT_OK loads the page. Any other code goes straight to onFail. A
                    // parse exception goes through onError with DATA_ERROR, which then calls
                    // onFail with code 0.
                    if (bean.code == NetCode.RESULT_OK.code) {
                        resultData = bean.data;
                        onSuccess(bean.code, bean.msg, resultData);
                    } else {
                        onFail(bean.code, bean.msg);
                    }
                } catch (Exception e) {
                    onError(NetCode.DATA_ERROR);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (activityIsNULL())
                    return;
                // A network error offers reconnect; every other NetCode shows the failure layer.
                if (netCode == NetCode.NET_ERROR) {
                    coverlayer_layout.showReConnect();
                } else {
                    onFail(0, netCode.codeStr);
                }
            }

            @Override
            protected void onSuccess(int code, String msg, String data) {
                if (activityIsNULL() || webview == null)
                    return;
                coverlayer_layout.hideAll();
                // Loads the HTML string directly with no base URL, as UTF-8 text/html.
                webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }

            @Override
            protected void onFail(int code, String msg) {
                if (activityIsNULL() || webview == null)
                    return;
                webview.setVisibility(View.GONE);
                coverlayer_layout.showFailure();
            }

        });

    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

}

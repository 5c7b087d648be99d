/*
 * Decides whether a URL the browser is about to open should be taken over by a native screen or an
 * external app instead. filter runs three checks in a fixed order: page-type rules, user-center
 * prefix, then search prefix. Each check passes a boolean to the next, and the later checks do
 * nothing once an earlier one has claimed the URL. filterPay and filterOtrher hand URLs to any
 * installed app that resolves an ACTION_VIEW intent.
 */
package com.alsavo.shop.youzan.youzan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDUriController;

public class DDYouzanFilter {
    private static final String[] YOUZAN_USERCENTER_URLS = new String[]{"https://h5.youzan.com/v2/showcase/usercenter"};
    private static final String YOUZAN_DETAIL_URL_1 = "https://h5.youzan.com/v2/goods/";
    private static final String YOUZAN_DETAIL_URL_2 = "https://h5.koudaitong.com/v2/goods";

    public static final String ALIAS = "alias";
    private static final String YOUZAN_DETAIL_URI = "alsavo://youzan_product_detail/module?alias=%s";

    private static final String YOUZAN_SEARCH_URL = "https://h5.youzan.com/v2/search";
    public static String QUES = "q";

    /**
     * @param ddYouzanBrowser
     * @param url
     * @return boolean 是否被拦截 true 拦截 false 不拦截
     */
    public static boolean filter(DDYouzanBrowser ddYouzanBrowser, String url) {
        Context context = ddYouzanBrowser.getContext();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            // The flag is threaded through the helpers, so the first match wins and a URL never
            // opens two native screens.
            boolean isFilter = false;
            isFilter = ebIsFilter(ddYouzanBrowser, url, context, isFilter, uri);

            isFilter = isUserCenterFilter(url, context, isFilter);

            isFilter = isQuesFilter(url, context, isFilter, uri);

            return isFilter;
        } else {
            // A null or empty URL is never intercepted.
            return false;
        }
    }

    /**
     * 处理支付链接跳转外部应用:支付宝,微信
     *
     * @param url
     */
    public static boolean filterPay(Context context, String url) {
        boolean isHandle = false;
        // A URL cannot match both this prefix and the one below, so at most one app is launched.
        if (!TextUtils.isEmpty(url) && url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // resolveActivity returns null when no installed app handles the scheme; the URL still
            // counts as handled even if nothing was opened.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            isHandle = true;
        }

        // Any URL starting with "alipay" qualifies, which already includes the "alipays:" prefix.
        if (!TextUtils.isEmpty(url) && (url.startsWith("alipays:")
                || url.startsWith("alipay"))) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            isHandle = true;
        }

        return isHandle;
    }

    /**
     * 处理其余跳转外部应用
     *
     * @param context
     * @param url
     */
    public static boolean filterOtrher(Context context, String url) {
        // Opens the URL externally if an app resolves it, but always returns false, so callers
        // never see the URL as handled.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        return false;
    }

    private static boolean isQuesFilter(String url, Context context, boolean isFilter, Uri uri) {
        if (!isFilter) {
            // This is a prefix match, so a search URL with "?q=shoes" still matches and
            // queryParameter is "shoes"; it is null when q is absent.
            if (url.startsWith(YOUZAN_SEARCH_URL)) {
                String queryParameter = uri.getQueryParameter(QUES);
                Log.e("ques", String.valueOf(queryParameter));
                Uri uriSearch = Uri.parse("alsavo://customsearch");
                DDUriController.openUri(context, uriSearch, queryParameter);
                isFilter = true;
            }
        }
        return isFilter;
    }

    private static boolean isUserCenterFilter(String url, Context context, boolean isFilter) {
        if (!isFilter) {
            for (int i = 0, length = YOUZAN_USERCENTER_URLS.length; i < length; i++) {
                // Each prefix in YOUZAN_USERCENTER_URLS is checked, and a match opens the native
                // user center through the alsavo URI.
                if (url.startsWith(YOUZAN_USERCENTER_URLS[i])) {
                    Uri uri = Uri.parse("alsavo://usercenter");
                    DDUriController.openUri(context, uri);
                    isFilter = true;
                }
            }
        }
        return isFilter;
    }

    private static boolean ebIsFilter(DDYouzanBrowser ddYouzanBrowser, String url, Context context, boolean isFilter, Uri uri) {
        // The page type comes from the browser; any other type leaves the incoming flag unchanged.
        switch (ddYouzanBrowser.getPageType()) {
            // 商品详情链接转到原生详情页
            case 17:
                // A URL under YOUZAN_DETAIL_URL_1 ending in "/abc" gives the last segment "abc",
                // which opens YOUZAN_DETAIL_URI with alias=abc. An empty segment is not
                // intercepted.
                if (url.startsWith(YOUZAN_DETAIL_URL_1)) {
                    String result = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(result)) {
                        DDUriController.openUri(context, Uri.parse(String.format(YOUZAN_DETAIL_URI, result)));
                        isFilter = true;
                    }
                } else if (url.startsWith(YOUZAN_DETAIL_URL_2)) {
                    String result = uri.getQueryParameter(ALIAS);
                    if (!TextUtils.isEmpty(result)) {
                        DDUriController.openUri(context, Uri.parse(String.format(YOUZAN_DETAIL_URI, result)));
                        isFilter = true;
                    }
                }
                break;
            // 购物车
            case 18:
                // For this page type, every non-empty URL is intercepted without inspecting it,
                // opening the cart with an empty Intent and the current member id.
                DDController.goToShoppingCartModule(context, new Intent(), DDMemberManager.getMemberId());
                isFilter = true;
                break;

            default:
                break;
        }
        return isFilter;
    }
}

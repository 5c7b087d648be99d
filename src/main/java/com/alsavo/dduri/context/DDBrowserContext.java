/*
 * Opens the URL given in the uri's url query parameter in one of three ways. With
 * __is_fragment__=1 it returns an embeddable web fragment loaded by class name. Otherwise an http
 * or https URL starts a browser screen, either the store browser or the private browser activity,
 * and returns true. A URL that is not http or https yields an empty Fragment.
 */
package com.alsavo.dduri.context;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

/**
 * 打开第三方网页
 */
public class DDBrowserContext implements DDUriContext {

    private static final String TAG = DDBrowserContext.class.getSimpleName();

    public DDBrowserContext() {
    }

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object data) {
        Object object = null;
        // url is passed to the fragment path as it is; only the activity path checks that it is
        // http or https.
        String url = uri.getQueryParameter("url");
        String fragment = uri.getQueryParameter("__is_fragment__");
        String new_window = uri.getQueryParameter("new_window");
        if (!TextUtils.isEmpty(fragment)
                && TextUtils.equals(fragment, "1")) {
            object = getWebViewFragment(url, new_window);
        } else {
            // Both the e-business or Lite build flag and one of the two store host names must
            // match before the store browser is used; every other http URL goes to the private
            // browser.
            if (DDUriParser.isHttpUrl(url)) {
                // 打开外部的链接 http or https
                if ((DDConfig.isEbusiness() || DDConfig.isYouzanLite()) && (url.contains("h5.youzan.com") || url.contains("h5.koudaitong.com"))) {// h5.youzan.com 是有赞这个平台的商城，专有名称
                    DDController.goToEbusinessBrowser(context.mContext, url);
                    object = true;
                } else {
                    jump2WebView(url, new_window, context.mContext);
                    object = true;
                }
            } else {
                // Returns at once with an empty Fragment, so callers still get a non-null result.
                return new Fragment();
            }

        }
        return object;
    }

    /**
     * 打开newWindow网址
     */
    public void jump2WebView(String url, String new_window, Context c) {
        // url and new_window travel as the data_url and is_new_window extras to the private
        // activity keyed browser.
        Intent it = new Intent();
        it.putExtra("data_url", url);
        it.putExtra("is_new_window", new_window);
        DDController.goToPrivateActivity(c, it, "browser");
    }

    /**
     * Starts from a plain Fragment and replaces it through reflection. When new_window is 1 it
     * loads DDWebFragment2 with a DDModule whose ui and id are both the URL; any other value loads
     * DDWebDetailFragment with a list item whose outlink is the URL. Both get isNotHaveActionbar
     * true. If lookup or creation throws one of the caught exceptions, the trace is printed and
     * the plain Fragment is returned without arguments.
     */
    private static Fragment getWebViewFragment(String url, String new_window) {
        Fragment fragment = new Fragment();
        final String key_is_not_have_actionbar = "isNotHaveActionbar";
        if ("1".equals(new_window)) {
            try {
                Class<?> clazz = Class.forName("com.alsavo.app.webview.DDWebFragment2");
                fragment = (Fragment) clazz.newInstance();
                if (fragment != null) {
                    final String module_keyid = "module";
                    Bundle bundle = new Bundle();
                    final DDModule module = new DDModule();
                    module.ui = url;
                    module.id = url;
                    bundle.putSerializable(module_keyid, module);
                    bundle.putBoolean(key_is_not_have_actionbar, true);
                    fragment.setArguments(bundle);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Class<?> clazz = Class.forName("com.alsavo.app.webdetail.DDWebDetailFragment");
                fragment = (Fragment) clazz.newInstance();
                DDListItemBean itemBean = new DDListItemBean();
                itemBean.outlink = url;
                if (fragment != null) {
                    final String detailkeyid = "detail";
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(detailkeyid, itemBean);
                    bundle.putBoolean(key_is_not_have_actionbar, true);
                    fragment.setArguments(bundle);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

}

/*
 * Turns a module reference into a place to navigate to. openUri looks up the module config named
 * by the module_id query parameter, rewrites an http config URI into an in-app web URI and copies
 * the incoming query parameters onto it. It then either opens the result through DDUriController
 * or returns a Fragment to embed. The control keys __is_fragment__ and singlepage choose the
 * branch and are not copied onto the target. isSinglePage answers the single-page question for a
 * module from its config URI alone.
 */
package com.alsavo.baseui.uri;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.Iterator;
import java.util.Set;

/**
 * 打开模块内容
 */
public class DDModuleUriContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object object) {
        if (uri == null || TextUtils.isEmpty(uri.getQuery())) {
            // With no query there is no module_id, so an empty Fragment is returned as the
            // fallback.
            return new Fragment();
        }
        Set<String> keys = uri.getQueryParameterNames();
        Iterator<String> it = keys.iterator();
        // An unknown module_id, or a config without a URI, also ends in the empty Fragment at the
        // bottom.
        DDModuleConfig moduleConfig = DDConfigController.getModuleConfigById(uri.getQueryParameter("module_id"));
        if (moduleConfig != null && !TextUtils.isEmpty(moduleConfig.uri)) {
            Uri moduleUri = Uri.parse(moduleConfig.uri);
            moduleUri = filterHttpUri(moduleUri);
            Uri.Builder builder = moduleUri.buildUpon();
            boolean isFragment = false;
            boolean isSinglePage = false;
            // Keys come from a set, and getQueryParameter returns the first value, so a repeated
            // key is copied once with its first value. Example:
            // module_id=7&foo=bar&__is_fragment__=1 on a config URI without a query gives that URI
            // plus module_id=<config id> and foo=bar, returned as a fragment.
            while (it.hasNext()) {
                String key = it.next();
                if (TextUtils.equals(key, "__is_fragment__")) {
                    String param = uri.getQueryParameter("__is_fragment__");
                    isFragment = TextUtils.equals(param, "1");
                } else if (TextUtils.equals(key, "module_id")) {
                    // The value written is the config's id, not the incoming module_id.
                    if (TextUtils.isEmpty(moduleUri.getQuery())
                            || TextUtils.isEmpty(moduleUri.getQueryParameter("module_id"))) {
                        // 在没有携带module_id的ContentController
                        // 的情况下才需要把module_id写入到产生的目标URI中
                        builder.appendQueryParameter("module_id", moduleConfig.id);
                    }
                } else if (TextUtils.equals(key, "singlepage")) {
                    String param = uri.getQueryParameter("singlepage");
                    isSinglePage = TextUtils.equals("1", param) ? true : false;
                } else {
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
            Uri jumpUri = builder.build();
            // Not a fragment: the target is opened and true is returned. Fragment with
            // singlepage=1: it is opened as a page, and the method falls through to the empty
            // Fragment.
            if (!isFragment) {
                DDUriController.openUri(context, jumpUri, object);
                return true;
            } else {
                if (!isSinglePage) {
                    return DDUriController.getFragmentByUri(context, jumpUri, object);
                } else {
                    DDUriController.openUri(context, jumpUri, object);
                }
            }
        }
        return new Fragment();
    }

    /**
     * 判断是否单页面
     */
    public boolean isSinglePage(Context context, Uri uri) {
        // A null URI, a missing module_id or a config without a URI all answer false.
        if (uri == null) {
            return false;
        }
        String moduleId = uri.getQueryParameter("module_id");
        if (!TextUtils.isEmpty(moduleId)) {
            DDModuleConfig moduleConfig = DDConfigController.getModuleConfigById(moduleId);
            if (moduleConfig != null && !TextUtils.isEmpty(moduleConfig.uri)) {
                Uri moduleUri = Uri.parse(moduleConfig.uri);
                // The raw config URI is passed on, without the http rewrite that openUri applies.
                return DDUriController.isSinglePage(context, moduleUri);
            }
        }
        return false;
    }

    /**
     * URI为http外部链接时 转为dingdone://web 并增加参数new_window=0
     */
    private static Uri filterHttpUri(Uri uri) {
        if (uri != null) {
            String url = uri.toString();
            if (DDUtil.isHttpUrl(url)) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("alsavo").authority("web")
                        .appendQueryParameter("url", uri.toString())
                        .appendQueryParameter("new_window", "0");
                uri = builder.build();
            }
        }
        return uri;
    }
}

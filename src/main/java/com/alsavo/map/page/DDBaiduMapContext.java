/*
 * Opens the map page by URI. It keeps the caller's callback and registers itself with
 * DDMapPageUtils, so that a later location result is reported through onLocationCallback.
 * getArguments picks the Baidu map page class unless a non-empty module_id is set, and chooses the
 * map mode from the params text.
 */
package com.alsavo.map.page;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.location.DDLocationBaiduUtil;
import com.alsavo.map.page.utils.DDMapPageUtils;

public class DDBaiduMapContext extends DDPageUriContext {
    private DDUriCallback uriCallback;

    @Override
    public Object openUri(DDContext ctext, Uri uri, DDUriCallback callback, Object resolver) {
        // Kept so onLocationCallback can report later; each openUri replaces the previous
        // callback. The page's own open (its window building it) carries only the caller's callback id.
        this.uriCallback = callback == null && callbackMap != null ? callbackMap.get(uri.getQueryParameter(KEY_CALLBACK_ID)) : callback;
        DDMapPageUtils.setLocationContext(this);
        return super.openUri(ctext, uri, callback, resolver);
    }

    @Override
    public String getPageName() {
        return "map_page";
    }

    @Override
    public Bundle getArguments(Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        // A module_id key holding an empty string counts as absent, so the default page class is
        // still set.
        boolean isFromModule = arguments.containsKey("module_id") && !TextUtils.isEmpty(arguments.getString("module_id"));
        if (!isFromModule) {
            arguments.putString("__page_class__", "com.alsavo.map.page.DDPageBaiduMap");
        }
        String params = arguments.getString("__params__");
        // This is a plain substring test: params such as latitude=30&longitude=120 give show_map,
        // while null, empty, or text missing either word gives location.
        String mapMode = null != params && !TextUtils.isEmpty(params) && params.contains("latitude") && params.contains("longitude") ? "show_map" : "location";
        arguments.putString("map_mode", mapMode);
        return arguments;
    }

    public void onLocationCallback(BDLocation loc) {
        // With no stored callback, a result is dropped and a failure is only logged.
        if (null != loc) {
            if (uriCallback != null) uriCallback.success(DDLocationBaiduUtil.parseLocInfo(loc));
        } else {
            Log.d("DDLocationBaiduContext", "定位失败，loc is null");
            if (uriCallback != null)
                uriCallback.error(new DDException(DDApplication.getApp().getString(R.string.alsavo_string_407)));
        }
    }
}

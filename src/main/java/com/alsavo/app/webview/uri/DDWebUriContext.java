/*
 * Supplies the page name and launch arguments for the web container route. When the bundle lacks a
 * non-empty module_id, it also names a specific page class; otherwise the arguments pass through
 * unchanged.
 */
package com.alsavo.app.webview.uri;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.baseui.uri.DDPageUriContext;

public class DDWebUriContext extends DDPageUriContext {

    @Override
    public String getPageName() {
        return "web_container";
    }

    @Override
    public Bundle getArguments(Bundle bundle) {
        // A null bundle is swapped for a new empty one, so callers always get a bundle back.
        bundle = bundle == null ? new Bundle() : bundle;
        boolean isV5 = bundle.containsKey("module_id") && !TextUtils.isEmpty(bundle.getString("module_id"));
        if (!isV5) {
            // Without a module id, open the plain web page class
            bundle.putString("__page_class__", "com.alsavo.app.webview.page.DDPageWeb");
        }
        return bundle;
    }
}

/*
 * Redirects search requests to a configured search container page. openUri flattens the URI's
 * parameters into a map and hands it to search, which walks the configured pages, collects each
 * module URI starting with the search-container scheme and opens the first one collected. tb_style
 * instead opens a fixed search URI. search and tb_style never read the map, callback or tag they
 * receive.
 */
package com.alsavo.search.uri;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DDSearchContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object tag) {
        Map<String, Object> map = DDUriParser.getParamsMap(uri);
        return search(context, map, callback, tag);
    }

    private static final String TAG = "DDSearchContext";

    public Object search(DDContext context, Map<String, Object> map,
                         DDUriCallback callback, Object tag) {
        Map<String, DDModuleConfig> pages = DDConfig.mPagesConfig.pages;
        // With no page configuration nothing is opened, yet the result is still true, just as when
        // pages exist but none match.
        if (pages == null || pages.isEmpty()) {
            return true;
        }
        Iterator<String> keys = pages.keySet().iterator();
        List<String> cels = new ArrayList<>();
        while (keys.hasNext()) {
            String key = keys.next();
            DDModuleConfig searchConfig = pages.get(key);
            if (searchConfig != null && !TextUtils.isEmpty(searchConfig.uri)
                    && searchConfig.uri.startsWith("alsavo://search_container")) {
                cels.add(searchConfig.uri);
            }
        }
        // Only the first match is opened, and which one is first follows the key iteration order
        // of the pages map.
        if (cels != null && cels.size() > 0) {
            DDUriController.openUri(context.mContext, cels.get(0));
        }
        return true;
    }

    public Object tb_style(DDContext context, Map<String, Object> map,
                           DDUriCallback callback, Object tag) {
        return DDUriController.openUri(context.mContext, "alsavo://search");
    }

}

package com.alsavo.search.uri;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.baseui.uri.DDContainerUriContext;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;

/**
 * alsavo://search_result_container with the keyword as its extras (what the search page, its history and hot tags and
 * the TB-style search open): the app's search result page, its page whose uri has this host, opened with the page
 * parameter page.keyword, which the page's list components match ({{page.keyword}} in their conditions).
 */
public class DDSearchResultContext extends DDContainerUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        if (opt instanceof String && uri != null && TextUtils.isEmpty(uri.getQuery())) {
            DDModuleConfig page = DDConfigController.getModuleConfigByUriPrefix(uri + "?");
            if (page != null) {
                uri = Uri.parse(page.uri).buildUpon().appendQueryParameter("page.keyword", (String) opt).build();
            }
        }
        return super.openUri(context, uri, callback, opt);
    }
}

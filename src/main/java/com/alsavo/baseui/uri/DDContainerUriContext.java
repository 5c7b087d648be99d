package com.alsavo.baseui.uri;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;

/**
 * URI context of the framework's page containers (alsavo://list_container, detail_container,
 * page_container): the page name is the uri's host.
 */
public class DDContainerUriContext extends DDPageUriContext {

    private String pageName;

    @Override
    protected Fragment openPage(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        pageName = uri != null ? uri.getHost() : null;
        return super.openPage(context, uri, callback, opt);
    }

    @Override
    public String getPageName() {
        return pageName;
    }
}

package com.alsavo.baseui.plugins.context;

import android.net.Uri;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

/**
 * alsavo://report?type=&id=&content=: opens the report screen for the object of that type and id.
 */
public class DDReportContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        DDController.goToReport(context.mContext, uri.getQueryParameter("type"), uri.getQueryParameter("id"),
                uri.getQueryParameter("content"), null);
        return null;
    }
}

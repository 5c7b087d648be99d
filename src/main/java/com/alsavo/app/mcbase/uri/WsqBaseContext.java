/*
 * Implements a URI context whose generic openUri does nothing and returns null, while relateme
 * maps the request's "type" value to a numeric data type on a new SeekhelpPageListDetail and opens
 * the "more" page for it through DDController with the caller's Android context.
 */
package com.alsavo.app.mcbase.uri;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.bean.SeekhelpPageListDetail;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.Map;

public class WsqBaseContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        return null;
    }

    public void relateme(DDContext context, Map<String, Object> requestParams, DDUriCallback callback, Object opt) {
        // The value is cast to String, so a non-String entry throws ClassCastException; a missing
        // key gives null, which matches no branch below.
        String type = (String) requestParams.get("type");
        SeekhelpPageListDetail detail = new SeekhelpPageListDetail();
        // Only "post" (0), "joint" (3) and "comment" (2) set dataType; any other type leaves it as
        // constructed, and the page is still opened.
        if (TextUtils.equals(type, "post")) {
            detail.dataType = 0;
        } else if (TextUtils.equals(type, "joint")) {
            detail.dataType = 3;
        } else if (TextUtils.equals(type, "comment")) {
            detail.dataType = 2;
        }
        DDController.goToPageMore(context.mContext, detail);
    }

}

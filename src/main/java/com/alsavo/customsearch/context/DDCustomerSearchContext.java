/*
 * Routes a search URI to a search screen: a String passed as the extra object opens the results
 * page for that keyword, and anything else, null included, opens the plain search page. The URI
 * and callback are not read, and the method always returns null.
 */
package com.alsavo.customsearch.context;

import android.net.Uri;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDCustomerSearchContext implements DDUriContext {

    private static final String TAG = "DDCustomerSearchContext";

    @Override
    public Object openUri(DDContext ddContext, Uri uri, DDUriCallback callback, Object object) {
        if (object != null && object instanceof String) {
            DDController.goToLiteSearchResult(ddContext.mContext, (String) object);
        } else {
            DDController.goToLiteSearch(ddContext.mContext);
        }
        return null;
    }
}

/*
 * Handles a back action by finishing the current Activity. When the context is not an Activity
 * nothing happens, and the result is null either way.
 */
package com.alsavo.dduri.context;

import android.app.Activity;
import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

/***
 * 返回上一级 action：back
 */
public class DDBackContext implements DDUriContext {

    @Override
    public Object openUri(DDContext ddContext, Uri uri,
                          DDUriCallback ddUri, Object obj) {
        if (ddContext.mContext instanceof Activity) {
            ((Activity) ddContext.mContext).finish();
        }
        return null;
    }
}
